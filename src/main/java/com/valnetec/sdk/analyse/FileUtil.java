/*
 * File-system helpers for the analytics cache: choosing a writable root, checking existence by
 * kind, creating directories and files along with missing parents, removing entries and listing
 * files recursively. getWriteableDir prefers external storage when it is mounted and otherwise
 * uses the app's internal files directory; both roots end with a slash. makeFile relies on
 * makeDir, which walks up the path recursively until it meets an existing directory.
 */
package com.valnetec.sdk.analyse;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FileUtil
{
	/**
	 * 获取指定文件夹下所有文件名
	 */
	public static void getFileList(File dirFile, List<String> list)
	{
		 // Depth-first: any non-directory, including a path that does not exist, is added by
		 // absolute path, while directories add only what they contain.
		 if (dirFile.isDirectory())
		 {
		       File[] files = dirFile.listFiles();
		       if (files != null)
		       {
			       for (int i = 0; i < files.length; i++)
			       {
			    	   getFileList(files[i], list);
			       }
		       }
		   }
		   else
		   {
			   list.add(dirFile.getAbsolutePath());
		   }
	}
	
	public static String getFileRoot()
	{
		File f = AppInfo.getContext().getFilesDir();
		return f.getAbsolutePath() + "/";
	}
	
	public static long getSDFreeSpace() {
		String sdcard=Environment.getExternalStorageDirectory().getPath(); 
	    StatFs statFs=new StatFs(new File(sdcard).getPath()); 
	    long blockSize=statFs.getBlockSize(); 
	    long blocks=statFs.getAvailableBlocks(); 
	    // Four blocks are held back, e.g. 1000 available blocks of 4096 bytes give 996 * 4096 =
	    // 4079616 bytes.
	    long availableSpare = (blocks-4)*blockSize;
	    return availableSpare;
	}

	public static String getSDRoot()
	{
		if(hasSDCard()==true)
		{
			File f=Environment.getExternalStorageDirectory();
			return f.getAbsolutePath() + "/";   
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * 创建文件夹
	 */
	public static boolean makeDir(String path)
	{
		boolean isSuccess=true;
		// Strips trailing slashes but keeps a lone "/", e.g. "a/b//" becomes "a/b".
		while(path.endsWith("/") && path.length()>1)
		 {
		 	path= path.substring(0,path.length()-1);
		 }
		
		 if(isFileExist(path,true)==false)
		 {
		 	int index=path.lastIndexOf("/");
		 	// A name with no slash has no parent to walk up to, so it fails.
		 	if(index==-1)
		 	{
		 		Logger.d("failed to make dir 1 "+path);
		 		isSuccess=false;
		 	}
			else
			{
				String parent=path.substring(0,index);
				// Parents are created first, recursing until an existing directory stops it, then
				// each level is made on the way back.
				if(makeDir(parent)==false)
				{
					Logger.d("failed to make dir 2 "+parent);
					isSuccess=false;
				}
				else
				{
					File f=new File(path);
					isSuccess=f.mkdir();
					if(isSuccess==false)
					{
						Logger.d("failed to make dir 3 "+path);
					}
				}
		 	}
		 }
		return isSuccess;
	}
	
	/**
     * 判断文件是否存在
     * @param fileName
     * @return
     */
	public static boolean isFileExist(String fileName,boolean isDir)
	{
		boolean isExist=false;
		File f=new File(fileName);
		if(f.exists())
		{
			if(isDir)
			{
				isExist=f.isDirectory();
			}
			else
			{
				isExist=(f.isDirectory()==false);
			}
		}
		return isExist;
	}

	/**
	 * 创建文件，包括所有该文件所在的文件夹
	 * @param fileName
	 * @return 
	 * @throws IOException
	 */
	public static boolean makeFile(String fileName) throws IOException
	{
		 boolean isOk=true;
		 // An existing regular file counts as success with nothing to do.
		 if(isFileExist(fileName,false))
		 {
		 	
		 }
		 else
		 {
		 	int index=fileName.lastIndexOf("/");
		 	if(index==-1)
		 	{
		 		Logger.d("faild make file 1");
		 		isOk=false;
		 	}
		 	else
		 	{
		 		String path=fileName.substring(0,index);
		 		boolean isDirOk=false;
		 		if(makeDir(path)==false)
		 		{
		 			Logger.d("faild make file 2 "+path);
		 		}
		 		else
		 		{
		 			File f=new File(fileName);
			        // createNewFile returns false when the name is already taken, for example by a
			        // directory, which makes makeFile report failure.
			        if(f.exists() && f.isFile())
			        {
			        	isDirOk=true;
			        }
			        else
			        {
			        	Logger.d("make new file "+fileName);
			        	isDirOk=f.createNewFile();
			        }
		 		}
		 		isOk=isDirOk;
		 	}
		}
		return isOk;
	}
	
	public static boolean remove(String fileName)
	{
		File f = new File(fileName);
		if (f.isDirectory())
		{
			// A non-empty directory is left in place and reported as not removed; files and empty
			// directories go through delete.
			if ( f.list().length > 0 )
			{
				return false;
			}
		}
		return f.delete();
	}
	
	public static  boolean hasSDCard()
	{
         boolean hasSDCard=false;
         String status=Environment.getExternalStorageState();
         hasSDCard=(status.equals(android.os.Environment.MEDIA_MOUNTED));
         return hasSDCard;
	}

	public static String getWriteableDir() {
		String dir;
		if (hasSDCard())
			dir = getSDRoot();
		else
			dir = getFileRoot();
		return dir;
	}
}
