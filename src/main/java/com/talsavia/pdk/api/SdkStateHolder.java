/*
 * Process-wide on/off flag behind an eagerly created singleton. The flag is a static volatile
 * field, so all instances share it and readers see writes without locking.
 */
package com.talsavia.pdk.api;

public class SdkStateHolder {
    public static SdkStateHolder instance = new SdkStateHolder();
    private static volatile boolean enabled = false;
    
    public static SdkStateHolder getInstance() {
    	return instance;
    }
    
    public void setEnabled(boolean enabled) {
        synchronized(instance) {
            SdkStateHolder.enabled = enabled;
        }
    }
    
    public boolean isEnabled() {
        return enabled;
    }
}
