/*
 * Parses a text asset of lines shaped like "name = x y w h" into a list of Map rectangles.
 * ReadFile reads the file line by line, appends a space so the last number is terminated, and
 * passes the text after "= " to ScanValues. ScanValues splits on spaces and fills X, Y, Width and
 * Height in that order, starting a new Map whenever the value index comes back to 0. That index
 * persists across lines and calls, so a line with fewer than four numbers lets the next line
 * continue the same Map.
 */
package com.cysavan.rain;

import android.content.Context;

import com.badlogic.gdx.utils.Array;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class TextureMapFile {
	private Array<Map> mMapList; 	
	private int NextValue = 0;
	private int mValueIndex = 0;
	private int mTextureIndex = 0;
	
	public TextureMapFile() {
		this.mMapList = new Array<Map>();
	}
	
	public void ReadFile(Context pContext, String pFileName)
    {     
		BufferedReader in = null; 
        try {        	
        	String tempString = " ";           
        	in = new BufferedReader(new InputStreamReader(pContext.getAssets().open(pFileName), "UTF-8"));   	   
        	String line;  

        	while ((line = in.readLine()) != null) {    
        		// Without the added space, the last number on a line would have no terminator and
        		// would never be parsed.
        		line = line+tempString;

        		final int count = line.length(); 
        		for(int i=0; i < count; i++){     
        			if(line.charAt(i)=='='){ 
        				// i+2 skips the '=' and the one character after it. For "a = 0 0 64 32",
        				// the scan covers "0 0 64 32 " and yields X 0, Y 0, Width 64 and Height
        				// 32.
        				ScanValues(i+2,line.length(),line);
        				break;
        			}
        		}
        	}
        
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
	
    private void ScanValues(int pCharStartValue, int pEndValue, String pString){	
    	int startPos = pCharStartValue;	
    	for(int i=pCharStartValue; i<pEndValue;i++) 
    	{  
    		if(pString.charAt(i)==' ') 
    		{
    			// A space right after another, or at the start, ends no number.
    			if(i==startPos){startPos = i+1; continue;}
    			if(mValueIndex==0) this.mMapList.add(new Map());
    			
    			final Map map = this.mMapList.get(this.mMapList.size-1);
    			// A token that is not a number throws NumberFormatException, which ReadFile does
    			// not catch.
    			map.AddValue(mValueIndex,Integer.parseInt(pString.substring(startPos, i))); 
    			mValueIndex++;
    			
    			// After the fourth value the index wraps to 0, so the next number opens a new Map.
    			if(mValueIndex>3){mValueIndex=0;}					
    			startPos = i+1;					
    		}
    	}
    }
    
    public class Map{
    	int X=0,Y=0,Width=0,Height=0;
    	
    	public void AddValue(int pIndex, int pValue) 
    	{
    		if(pIndex==0) X=pValue;
    		if(pIndex==1) Y=pValue;
    		if(pIndex==2) Width=pValue;
    		if(pIndex==3) Height=pValue;	
    	}
    }
    
    public int GetSize()
    {
    	return this.mMapList.size;
    }
    
    public Map GetValue(int pIndex)
    {
    	return this.mMapList.get(pIndex);
    }
    
    public void Clear()
    {
    	this.mMapList.clear();
    }
}
