/*
 * Writes an InputStream to a file, creating any missing parent directories first.
 */
package com.valnetec.sdkmodel.helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	/**
	 * The path must include a parent directory. An existing file is returned as it is, and
	 * FileOutputStream later truncates it.
	 */
	public static File createSDFile(String path) throws IOException{
		File file = new File(path);
	    if(!file.getParentFile().exists())
	        file.getParentFile().mkdirs();
	    if(!file.exists()){
	        file.createNewFile();
	        file = new File(path);
	    }
	    return file;
	}
	
	public static boolean isFileExist(final String path) {
		File file = new File(path);
		return file.exists();
	}
	
	/**
	 * Copies the input in 4 KB chunks until read() stops returning a positive count. Any exception
	 * makes the method return null, but the partly written file is left on disk.
	 */
	public static File write2SDFromInput(String path,InputStream input){ 
		File file = null;
		OutputStream output = null;
		try{ 
			file = createSDFile(path); 
			output = new FileOutputStream(file); 
			byte buffer [] = new byte[4 * 1024]; 
			int len;
			while((len = input.read(buffer)) > 0){ 
				output.write(buffer, 0, len); 
			} 
			output.flush();
		} catch(Exception e){ 
			e.printStackTrace(); 
			file = null; // 未写完的文件不可用
		}
		finally{
		    try{
		        output.close();
 
		    }catch(Exception e2){
		        e2.printStackTrace();
		    }
		} 
		return file;
	}
}
