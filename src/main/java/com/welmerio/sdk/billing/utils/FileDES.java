/*
 * Encrypts and decrypts byte streams with DES, using a key built from a string when the object is
 * created. The constructor makes the key and sets up one cipher per direction, and every later
 * call reuses those two ciphers. The file methods wrap the input in a CipherInputStream, copy it
 * in 1024-byte chunks to a destination path and close the streams. Failures are caught and printed
 * rather than thrown. One decrypt variant returns the wrapping stream without reading it, which
 * leaves reading and closing to the caller.
 */
package com.welmerio.sdk.billing.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

public class FileDES
{

    /**
     * Built by initKey; both ciphers are initialized from it once, in the constructor.
     */
    private Key key;
    private Cipher encryptCipher;
    private Cipher decryptCipher;


    public FileDES(String keyRule) throws Exception
    {
        initKey(keyRule);
        // initKey must run first, because Cipher.init needs a non-null key. "DES" with no mode or
        // padding uses the provider's default transformation for both directions.
        encryptCipher = Cipher.getInstance("DES");
        encryptCipher.init(Cipher.ENCRYPT_MODE, key);
        decryptCipher = Cipher.getInstance("DES");
        decryptCipher.init(Cipher.DECRYPT_MODE, key);
    }
    /**
     * 根据参数生成KEY，取字符串的前8个字节
     *
     * @param strKey 密钥字符串
     */
    public void initKey(String strKey) {
        // Uses the platform default charset and keeps the first 8 bytes, padding shorter input
        // with zeros. For example, "abc" becomes a, b, c followed by five zero bytes. A later call
        // replaces only this field; the ciphers made in the constructor keep the key they were
        // given.
        byte[] arrBTmp = strKey.getBytes();
        byte[] arrB = new byte[8];
        for (int i = 0; i < arrB.length && i < arrBTmp.length; i++)
        {
            arrB[i] = arrBTmp[i];
        }
        key = new SecretKeySpec(arrB, "DES");
    }

    /**
     * 文件file进行加密并保存目标文件destFile中
     *
     * @param file 要加密的文件
     * @param destFile 加密后存放的文件名
     */
    public void doEncryptFile(InputStream file, String destFile)
    {
        // With a null stream it only prints a message; no destination file is created.
        if (file != null)
        {
            try
            {
                CipherInputStream cis = new CipherInputStream(file, encryptCipher);
                // Creates destFile, or truncates it if it already exists.
                OutputStream out = new FileOutputStream(destFile);
                byte[] buffer = new byte[1024];
                int r;
                // Copies until read stops returning a positive count, which happens at end of
                // stream.
                while ((r = cis.read(buffer)) > 0)
                {
                    out.write(buffer, 0, r);
                    out.flush();
                }
                // The caller's input stream is closed here too, so it cannot be reused after a
                // successful call.
                out.close();
                cis.close();
                file.close();
                System.out.println("加密成功");
            }
            catch (Exception e)
            {
                System.out.println("加密失败");
            }
        }
        else
        {
            System.out.println("inputstream is null");
        }
    }

    /**
     * Throws FileNotFoundException before any encryption if the source path cannot be opened.
     */
    public void doEncryptFile(String file, String destFile) throws FileNotFoundException
    {
        InputStream in = new FileInputStream(file);
        doEncryptFile(in, destFile);
    }

    /**
     * 文件采用DES算法解密文件
     *
     * @param file 要解密的文件
     * @param destFile 解密后存放的文件名
     */
    public void doDecryptFile(InputStream file, String destFile)
    {
        if (file != null)
        {
            try
            {
                // Reuses the decrypt cipher shared with the other decrypt overloads.
                CipherInputStream cis = new CipherInputStream(file, decryptCipher);
                // The reader wraps the same cipher stream as the copy loop, so both consume one
                // sequence of decrypted bytes.
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                    cis));
                OutputStream out = new FileOutputStream(destFile);
                byte[] buffer = new byte[1024];
                int r;
                while ((r = cis.read(buffer)) > 0)
                {
                    out.write(buffer, 0, r);
                    Log.i("string", new String(buffer));
                    out.flush();
                }
                String temp = "";
                // Prints as text lines whatever the copy loop left unread in the shared cipher
                // stream.
                while ((temp = reader.readLine()) != null)
                {
                    System.out.println(temp);
                }
                out.close();
                reader.close();
                cis.close();
                file.close();
                System.out.println("解密成功");
            }
            catch (Exception e)
            {
                System.out.println("解密失败");
            }
        }
        else
        {
            System.out.println("inputstream is null");
        }
    }

    /**
     * Returns a lazily decrypting wrapper, or null when the input is null. Closing the returned
     * stream also closes the wrapped one.
     */
    public InputStream doDecryptFile(InputStream file)
    {
        CipherInputStream cis = null;
        if (file != null)
        {
            try
            {
                cis = new CipherInputStream(file, decryptCipher);

            }
            catch (Exception e)
            {
                System.out.println("解密失败");
            }
        }
        else
        {
            System.out.println("inputstream is null");
        }

        return cis;
    }

    /**
     * Opening the source can throw here; after that, errors are handled inside the stream
     * overload.
     */
    public void doDecryptFile(String file, String destFile) throws Exception
    {
        InputStream in = new FileInputStream(file);
        doDecryptFile(in, destFile);
    }

}
