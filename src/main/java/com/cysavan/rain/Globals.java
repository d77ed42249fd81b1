package com.cysavan.rain;

/**
 * Lazily created singleton; getInst is synchronized so two threads never create two instances.
 */
public class Globals {
    
    private static Globals instance;
    
    // Global variables
    float adDelayTimer=60.0f;
    
   
    // Restrict the constructor from being instantiated
    private Globals(){}
    
    public static synchronized Globals getInst(){
        if(instance==null){
            instance=new Globals();
        }
        return instance;
    }   
    
}
