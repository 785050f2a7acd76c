/*
 * Saves a stream to a path by writing it to path plus ".temp" and then renaming it. It returns 1,
 * without reading the stream, when the target already exists; -1 on any failure; and 0 otherwise.
 * The stream is closed on every path.
 */
package com.valnetec.sdkmodel.helper;

import java.io.File;
import java.io.InputStream;

public class FileDownloader {
	public static String TEMP_SUFFIX = ".temp";
	
	public static int downFile(InputStream is, String path){

		File resultFile = null;
		try {
			if(FileUtils.isFileExist(path)){
				return 1;
			}
			
			resultFile = FileUtils.write2SDFromInput(path + TEMP_SUFFIX, is);
			if(resultFile == null){
				return -1;
			}
			
			resultFile.renameTo(new File(path));
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		finally{
			// This also runs after the early return of 1, so the caller never has to close the
			// stream itself.
			try{is.close();}
			catch(Exception e){e.printStackTrace();}
		}
		return 0;
	}
}
