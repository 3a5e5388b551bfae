/*
 * Computes a signature string from SHA-1 hashes, using an SHA-1 implementation kept inside this
 * class. sign hashes the content, hashes the byte-reversed content and reverses that hex, then
 * hashes the two hex strings joined together. The result of the first call is stored in a static
 * field and returned for every later call. The digest code keeps its working values in static
 * arrays that every call overwrites.
 */
package com.talsavia.pdk.api;

 class SignUtil {
    /**
     * Null until sign first runs. Nothing here resets it, so later calls return it whatever
     * content they pass.
     */
    private static String cachedSignature=null;

	// 签名 = SHA1(SHA1(content) + 倒序(SHA1(倒序(content))))，只计算一次并缓存
	public static String sign(String content) {
        if(cachedSignature==null)
        {
        	// Each hex digest is 40 uppercase characters, so the joined input to the last hash is
        	// 80 characters.
        	String upSection=Sha1.digestHex(content.getBytes());
        	String reverseBefore=reverseString(content);
        	String reverseAfter=reverseString(Sha1.digestHex(reverseBefore.getBytes()));
        	cachedSignature=Sha1.digestHex((upSection+reverseAfter).getBytes());
        }
        
         return cachedSignature;
    }
	/**
	 * 倒序排列字符串方法，并输出倒序结果。
	 * @param str 被排列的字符串
	 * @return 字符串str的倒序排列
	 */
	private   static String reverseString(String str) {
	    char temp;
	    // Swaps bytes of the platform-default encoding from both ends toward the middle and
	    // decodes the result, so "abc" becomes "cba". The middle byte of an odd length stays put,
	    // and an empty string comes back empty.
	    byte[] abyte = str.getBytes();
	    int n = abyte.length;
	    for(int i = 0; i < n / 2; i++)
	    {                            
	        temp = (char)abyte[i];
	        abyte[i] = abyte[n-1-i];
	        abyte[n-1-i] = (byte)temp;
	    }
	    String reversed=new String(abyte);
	    System.out.println("Reversed String : " + reversed);

	    
	    return reversed;
	}
	private static class Sha1 {
	    /**
	     * The standard SHA-1 starting words. They are copied into state before each hash so that
	     * runs do not carry over.
	     */
	    private static final int[] initState = new int[] {
	            0x67452301,0xEFCDAB89,0x98BADCFE,0x10325476,0xC3D2E1F0
	    };
	    /**
	     * Running hash words, updated after every 64-byte block and read by digest.
	     */
	    private static int[] state = new int[initState.length];
	    /**
	     * Message schedule: the first 16 words come from a block, and the other 64 are expanded in
	     * processBlock.
	     */
	    private static int[] schedule = new int[80];
	    
	    private static int hashBlocks(byte[] data) {
	        // This reset is what lets one static state serve many digests in turn.
	        System.arraycopy(initState, 0, state, 0, initState.length);
	        
	        byte[] paddedData = pad(data);
	        // Padding always yields a multiple of 64, so 3 bytes make one block and 60 bytes make
	        // two.
	        int blockNumber = paddedData.length / 64;    //512 bits per block
	        for(int i=0; i<blockNumber; i++) {
	            for(int b=0; b<16; b++) {
	                schedule[b] = bytesToInt(paddedData, i*64+b*4);
	            }
	            processBlock();
	        }
	        // Always 20, the digest length in bytes.
	        return state.length*4;    //4 bytes for every integer
	    }
	    
	    /**
	     * Appends a 0x80 byte, zeros, and the 8-byte big-endian bit length, so the total is a
	     * multiple of 64 with the length in the last 8 bytes.
	     */
	    private static byte[] pad(byte[] data) {
	        int dataLen = data.length;
	        int divider = dataLen % 64;
	        int paddingLen, paddedDataLen;
	        // For 3 bytes: remainder 3 gives 52 zero bytes and 64 in total (3 + 1 + 52 + 8).
	        if(divider < 56) {
	            paddingLen = 56 - divider - 1;
	            paddedDataLen = dataLen - divider + 64;
	        }
	        else if(divider == 56){
	            paddingLen = 63;
	            paddedDataLen = dataLen + 8 + 64;
	        }
	        else {
	            // Remainders 57 to 63 also spill into a new block: 60 bytes get 59 zeros and
	            // become 128.
	            paddingLen = 64 - divider + 56 - 1;
	            paddedDataLen = dataLen + 64 - divider + 64;
	        }
	        
	        byte[] res = new byte[paddedDataLen];
	        System.arraycopy(data, 0, res, 0, dataLen);
	        res[dataLen] = (byte)(1 << 7);//append the '1' bit
	        
	        int index = dataLen + 1;
	        for(int i=0; i<paddingLen; i++) {
	            res[index] = 0;
	            index++;
	        }
	        
	        // Multiplying by 8L keeps the bit count from overflowing int for inputs of 256 MiB or
	        // more.
	        long bits = dataLen * 8L;
	        //Big endian, 8 bytes
	        res[index++] = (byte)((bits >> 56));
	        res[index++] = (byte)((bits >> 48) & 0xFF);
	        res[index++] = (byte)((bits >> 40) & 0xFF);
	        res[index++] = (byte)((bits >> 32) & 0xFF);
	        res[index++] = (byte)((bits >> 24) & 0xFF);
	        res[index++] = (byte)((bits >> 16) & 0xFF);
	        res[index++] = (byte)((bits >> 8) & 0xFF);
	        res[index] = (byte)(bits & 0xFF);
	        
	        return res;
	    }
	    
	    private static int ch(int x, int y, int z) {
	        return (x & y) | (~x & z);
	    }
	    private static int parity(int x, int y, int z) {
	        return x ^ y ^ z;
	    }
	    private static int majority(int x,int y, int z) {
	        return (x & y) | (x & z) | (y & z);
	    }
	    private static int rotateLeft(int num, int shift) {
	        // Valid for shifts 1 to 31; the calls here use 1, 5 and 30.
	        return (num << shift) | (num >>> (32-shift));
	    }
	    private static void processBlock() {
	        // Each later word is the XOR of four earlier ones rotated by one bit, so words 0 to 15
	        // must be loaded first.
	        for(int t=16; t<=79; t++) {
	            schedule[t] = rotateLeft(schedule[t-3] ^ schedule[t-8] ^schedule[t-14] ^ schedule[t-16], 1);
	        }
	        
	        // The rounds work on a copy, so state keeps the values to add back after the 80
	        // rounds.
	        int tempState[] = new int[5];
	        for(int i=0; i<tempState.length; i++) {
	            tempState[i] = state[i];
	        }
	        
	        //80 rounds in four groups of 20, each with its own function and constant
	        int func;
	        for(int t=0; t<=19; t++){
	        	   func=ch(tempState[1],tempState[2],tempState[3])+0x5A827999;
	            round(tempState,t,func);
	        }
	        for(int t=20; t<=39; t++){
	        
	            func=parity(tempState[1],tempState[2],tempState[3])+0x6ED9EBA1;
	            round(tempState,t,func);
	        }
	        for(int t=40; t<=59; t++){
	      
	            func=majority(tempState[1],tempState[2],tempState[3])+0x8F1BBCDC;
	            round(tempState,t,func);
	        }
	        for(int t=60; t<=79; t++){
	           
	            func=parity(tempState[1],tempState[2],tempState[3])+0xCA62C1D6;
	            round(tempState,t,func);
	        }

	        //calculate status and write to status integer array
	        for(int i=0; i<tempState.length; i++) {
	            // int addition wraps, which gives the modulo 2^32 sums that SHA-1 uses.
	            state[i] = state[i] + tempState[i];
	        }
	        
	        //reset schedule
	        for(int t=0; t<schedule.length; t++){
	            // The next block overwrites words 0 to 15 and recomputes the rest, so this only
	            // clears leftovers.
	            schedule[t] = 0;
	        }
	    }
	    private static void round(int[] tempState, int t, int func){
	        // temp must be computed before the shifts below overwrite the old first and last
	        // words.
	        int temp = rotateLeft(tempState[0],5) + func + tempState[4] + schedule[t];
	        tempState[4] = tempState[3];
	        tempState[3] = tempState[2];
	        tempState[2] = rotateLeft(tempState[1],30);
	        tempState[1] = tempState[0];
	        tempState[0] = temp;
	    }
	    /**
	     * Masks each byte with 0xFF so that negative bytes do not sign-extend; bytes 0x80, 0, 0, 1
	     * give 0x80000001.
	     */
	    private static int bytesToInt(byte[] data, int start) {
	        //Big endian
	        return (data[start]&0xFF)<<24 | (data[start+1]&0xFF)<<16 |
	                   (data[start+2]&0xFF)<<8 | (data[start+3]&0xFF);
	    }
	    private static void intToBytes(int num, byte[] data, int start) {
	        //Big endian
	        data[start] = (byte)((num >>> 24));
	        data[start+1] = (byte)((num >>> 16));
	        data[start+2] = (byte)((num >>> 8));
	        data[start+3] = (byte)(num);
	    }
	    private static String byteToHex(byte num) {
	        char[] hexDigits = new char[2];
	        // The 0xF mask drops the sign-extended bits, so byte 0xAB gives A and B.
	        hexDigits[0] = Character.forDigit((num >>> 4) & 0xF, 16);
	        hexDigits[1] = Character.forDigit((num & 0xF), 16);
	        // Uppercasing here makes every digest print as uppercase hex.
	        return (new String(hexDigits)).toUpperCase();
	    }
	    private static String bytesToHex(byte[] data) {
	        String res = "";
	        for(int i=0; i<data.length; i++) {
	            // Builds the string by repeated concatenation, two characters per byte, 40 for a
	            // digest.
	            res += byteToHex(data[i]);
	        }
	        return res;
	    }
	    private static byte[] digest(byte[] data) {
	        // The output is read from the shared state left by hashBlocks, not from its return
	        // value.
	        hashBlocks(data);
	        
	        byte[] result = new byte[20];    //20 bytes sha1
	        for(int i=0; i<state.length; i++) {
	            // Each state word becomes four big-endian bytes, giving 5 x 4 = 20.
	            intToBytes(state[i], result, i*4);
	        }
	        return result;
	    }
	    private static String digestHex(byte[] data) {
	        return bytesToHex(digest(data));
	        
	    }
	}
}
