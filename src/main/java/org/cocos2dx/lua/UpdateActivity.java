/*
 * Runs a startup update screen that decides whether the bundled resources, the client or the
 * downloaded assets need refreshing before the game activity starts. When the stored client
 * version name differs from the installed one, it extracts the bundled res.zip into internal
 * storage on a worker thread. Otherwise, or once extraction ends, it queries the update server,
 * which returns either a client link (shown in a dialog) or an update_url whose update.json is
 * compared by MD5 against the files under files/upd. Static fields carry the shared state across
 * the asynchronous HTTP callbacks: the queued downloads, byte totals and version strings saved in
 * the Cocos2dxPrefsFile preferences. Completed, skipped or failed checks start AppActivity, while
 * some errors exit the process.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.welsaro.legend.R;

/**
 * Static members are set in onCreate and read by the static helpers and HTTP callbacks, so none of
 * them may be used before onCreate has run.
 */
public class UpdateActivity extends Activity {
	/**
	 * Every preference and system-service helper reaches the Context through this field.
	 */
	public static UpdateActivity sContext = null;
	public static Handler sMainThreadHandler = null;
	/**
	 * One client is created in onCreate and reused for the server query, update.json and every
	 * asset download.
	 */
	public static AsyncHttpClient mAsyncClient = null;	
	// 客户端只弱引用回调，正在等待的回调由这里持有，免得被回收而不再回调
	public static AsyncHttpResponseHandler mPendingHandler = null;
	/**
	 * Keys are full download URLs (update_url plus the file name) and values are the size strings
	 * from update.json; an entry is removed once its file is written, so an empty map means the
	 * download is finished.
	 */
	public static Map<String,String> updateList = new HashMap<String,String>();
	public static String update_url = "";		
	/**
	 * Total bytes queued in updateList; it is the denominator of the download progress.
	 */
	public static int fileSize = 0;
	/**
	 * Bytes of queued files already written to disk; it grows only after a successful write.
	 */
	public static int currentSize = 0;
	public static String versionName = "";
	public static int versionCode = 0;
	public static int lastVersionCode = 0;
	/**
	 * Local assets version, read from preferences and reset to "0" after a fresh extraction;
	 * targetAssets holds the version named by update.json and is saved only when every queued file
	 * is written.
	 */
	public static String assetsCode = "";
	public static String targetAssets = "";
	/**
	 * Keeps the raw JSON body of the client update query.
	 */
	public static String address_list = "";
	public TextView mTextAssets,mTextClient,mTextTip;
	public ProgressBar mBarUpdate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);    						

		// Assigned first so the helpers called later in this method can use it.
		sContext = this;
		sMainThreadHandler = new Handler();
		mAsyncClient = new AsyncHttpClient();

		setContentView(R.layout.update);
		try {
			mTextClient = (TextView)findViewById(R.id.TextClient);
			mTextAssets = (TextView)findViewById(R.id.TextAssets);
			mTextTip = (TextView)findViewById(R.id.TextTip);
			mBarUpdate = (ProgressBar)findViewById(R.id.BarUpdate);
			
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
			mTextClient.setText(versionName);
			versionCode = info.versionCode;

			SharedPreferences settings = sContext.getSharedPreferences("Legend", Context.MODE_PRIVATE);		
			// One-time wipe of files, cache and shared_prefs runs only when versionCode equals 320
			// and the isFirstInstall flag in the "Legend" preferences is still 0; the flag is then
			// set so later launches skip it.
			int ver = 320;
			if(versionCode==ver&&settings.getInt("isFirstInstall", 0)==0) {
				deleteFilesByDirectory(sContext.getFilesDir());
				deleteFilesByDirectory(sContext.getCacheDir());				
				deleteFilesByDirectory(new File("/data/data/" + sContext.getPackageName()	+ "/shared_prefs"));
				Editor editor = settings.edit();
				editor.putInt("isFirstInstall", 1);		
				editor.commit();	
			}
			
			// The default "0" means no downloaded assets version has been recorded.
			assetsCode = getStringForKey("android-assets-version","0");
			mTextAssets.setText(String.valueOf(assetsCode));			    	
			// With no network, a dialog that cannot be cancelled offers only a button that ends
			// the process.
			if(checkNetState()==false){
				new AlertDialog.Builder(this)
				.setTitle("提示")
				.setIcon(R.drawable.icon)
				.setMessage("网络连接错误,请检查后重新打开游戏").setCancelable(false)
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UpdateActivity.this.finish();
						System.exit(0);
					}
				}).show();
			} else {
				checkAssetsPackage();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Removes only the direct children of the directory; File.delete fails on a non-empty
     * subdirectory, so nested content stays.
     */
    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }
    
	/**
	 * CLEAR_TOP together with finish() takes the update screen off the back stack once the game
	 * starts.
	 */
	public void changeToGame() {
		Intent intent = new Intent(this,AppActivity.class); 
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);  
		UpdateActivity.this.finish();
	}
	
	/**
	 * Compares the stored version name with the installed one. On the first run the stored default
	 * "" differs, and a change such as "1.0.2" to "1.0.3" does too; either empties files/upd,
	 * resets the assets version to "0" and extracts res.zip. A matching name goes straight to the
	 * server check.
	 */
	public void checkAssetsPackage() {
		String lastVersionName = getStringForKey("android-version-name","");
		File updFile = new File(sContext.getFilesDir().getAbsolutePath()+"/upd");	
		if(!versionName.equals(lastVersionName)) { // 客户端有大更新（强制资源更新）
			if(!updFile.exists()) updFile.mkdirs();
			else {
				delete(updFile);
				updFile.mkdirs();
			}			
			setStringForKey("android-assets-version","0"); // 重置资源版本信息
			assetsCode = "0";
			mTextAssets.setText(String.valueOf(assetsCode));						
			sContext.setTextValue("tip", "正在整理游戏资源..请稍候...");
			unZipPackageData("res.zip");
		} else {
			checkClientUpdate();
		}	
	}

	/**
	 * Returns the telephony device id, or "" when there is no telephony service.
	 */
	public static String getSystemCode() {
		String deviceId = "";
		final TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
	    if (tm != null) {
	        deviceId = tm.getDeviceId();
	    } 
	    return deviceId;
	}

	/**
	 * Spaces are removed because the model is put into the query string as is, e.g. "Pixel 7"
	 * becomes "Pixel7".
	 */
	public static String getSystemName() {
	    return Build.MODEL.replace(" ", "");
	}
	
	/**
	 * Posts to the UI thread because the extraction worker thread also calls it.
	 */
	public void checkClientUpdate() {
		sContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A random number from 0 to 9999 makes each request URL different from the last.
				int rand = (int) (Math.random() * 10000);
				sContext.setTextValue("tip", "正在检查客户端更新..请稍候...");
				String last_server = getStringForKey("last_server","0");
				String url = getString(R.string.url_update)+"?pid="+getString(R.string.platform_id)
						+"&ptag="+getString(R.string.platform_tag)+"&platform=android&versionName="
						+versionName+"&versionCode="+versionCode+"&assetsCode="+assetsCode
						+"&last_server="+last_server+"&union="+getSystemCode()+"&equip="+getSystemName()
						+"&rand="+rand;
				mAsyncClient.get(url,mPendingHandler = new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(String response) {
						// With a null body, neither the download nor the game path runs.
						if(response!=null){
							try {		
								String client_url = "";
								JSONObject jsonObject= new JSONObject(response);
								if(jsonObject.has("client_url")) {
									client_url = jsonObject.getString("client_url");
								}
								// Later requests append names directly to update_url, so the value
								// has to carry its own trailing separator.
								if(jsonObject.has("update_url")) {
									update_url = jsonObject.getString("update_url");
								}									
								address_list = response;
								// A non-empty client_url takes priority over the assets check.
								if(!client_url.equals("")) {
									startDownNewClient(client_url);
								} else {
									checkAssetsUpdate();
								}
							} catch (JSONException e) {
								changeToGame();								
							}
						}
					}
					public void onFailure(Throwable error) {
						changeToGame();
					}
				});	
			}
		});
	}
	
	/**
	 * Pressing "更新" opens the link with ACTION_VIEW and leaves this screen open; pressing "稍后"
	 * finishes the activity and exits the process.
	 */
	public void startDownNewClient(final String url) {
		sContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Builder updateBuilder = new AlertDialog.Builder(UpdateActivity.this);
				updateBuilder.setTitle("检查到游戏更新").setIcon(R.drawable.icon).setMessage("是否立即下载更新包？").setCancelable(false)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								sContext.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										sContext.setTextValue("tip", "正在下载客户端更新..请稍候...");
										Uri uri = Uri.parse(url);
										Intent it = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(it);								
									}
								});							
									}
								})
						.setNegativeButton("稍后", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								UpdateActivity.this.finish();
								System.exit(0);
							}
						});
				updateBuilder.show();
			}
		});
	}
	
	/**
	 * Fetches update.json. If its assets_version differs from assetsCode, every file under
	 * files/upd is hashed and each md5list entry is queued when no local path contains its
	 * filename, or when a matching path's hash is not contained in the listed md5. For example,
	 * entry "src/main.lua" with size "2048" and a differing local hash adds
	 * update_url+"src/main.lua" to updateList and 2048 to fileSize.
	 */
	public void checkAssetsUpdate() {
		sContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAsyncClient.get(update_url+"update.json",mPendingHandler = new AsyncHttpResponseHandler(){
							@Override
							public void onSuccess(String response) {
								if(response!=null){
									try {
										JSONObject jsonObject= new JSONObject(response);
										targetAssets = jsonObject.getString("assets_version");
										if(!targetAssets.equals(assetsCode)){
											// getDirMD5 returns null when files/upd is not a
											// directory; then no entry counts as present, and all
											// listed files are queued.
											Map<String,String> assetsList = getDirMD5(new File(sContext.getFilesDir().getAbsolutePath()+"/upd"),true);	
											JSONArray jsonArray=jsonObject.getJSONArray("md5list");
											for(int i=0;i<jsonArray.length();i++) {
												boolean isExist = false;
												JSONObject jObject =jsonArray.getJSONObject(i);
												String filename = jObject.getString("filename");
												String md5 = jObject.getString("md5");
												if(assetsList!=null){
													for (Map.Entry<String, String> e : assetsList.entrySet()) {
														if(e.getKey().contains(filename)) {
															isExist = true; // 本地存在								
															if(!md5.contains(e.getValue())) { // 比较不一致
																updateList.put(update_url+filename,jObject.getString("size"));
																fileSize+=Integer.parseInt(jObject.getString("size"));
															}
														}
													}
												}										
												if(!isExist) { // 本地文件不存在
													updateList.put(update_url+filename,jObject.getString("size"));
													fileSize+=Integer.parseInt(jObject.getString("size"));
												}
											}
										} else {
											sContext.setTextValue("tip", "当前已是最新资源");
											changeToGame();
											return;
										}
									} catch (JSONException e) {
										e.printStackTrace();	
										sContext.setTextValue("tip", "无可用更新");
										changeToGame();
										return;
									}
									
								}
								// Also reached when the body is null. An empty queue records
								// targetAssets as the new local version without downloading.
								if(updateList.size() > 0) {
									sContext.setTextValue("tip", "正在下载更新资源..请稍候...");
									startDownNewAssets();
								} else {
									// 没有资源需要更新的情况
									sContext.setTextValue("tip", "已更新到最新资源");
									setStringForKey("android-assets-version",targetAssets);
									assetsCode = targetAssets;										
									setProgressValue(100);
									changeToGame();
								}
							}
							public void onFailure(Throwable error) {
								sContext.setTextValue("tip", "无可用更新");
								changeToGame();
							}
						});	
				}
		});
	}	
	/**
	 * Children are deleted first because File.delete cannot remove a non-empty directory.
	 */
	public static void delete(File file)
	{	
		if(file.isFile())
		{
			file.delete();
			return;
		}
	 
		if(file.isDirectory())
		{
			File[] childFile = file.listFiles();
			if(childFile == null || childFile.length == 0)
			{
				file.delete();
				return;
			}
	 
			for(int i=0;i<childFile.length;i++)  
			{
				delete(childFile[i]);
			}
			file.delete();
		}
	}

	/**
	 * Downloads one queued file per call; on success it writes the file, removes the entry and
	 * calls itself again until the queue is empty. HashMap order is unspecified, so the file that
	 * goes first is arbitrary.
	 */
	public void startDownNewAssets() {
		sContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Iterator<Map.Entry<String, String>> itr = updateList.entrySet().iterator();
						Map.Entry<String, String> e = itr.next();
						final String downurl = e.getKey();
						DecimalFormat fnum   =   new DecimalFormat("##0.0"); 
						// Shows the size in megabytes with one decimal, e.g. "2097152" gives 2.0.
						String size = fnum.format(Float.parseFloat(e.getValue())/1024/1024);
						sContext.setTextValue("tip", "正在下载"+downurl.substring(downurl.lastIndexOf("/") + 1)+"..."+"文件大小为"+size+"MB...");
						// The ".*" pattern lets the handler accept any content type.
						String[] allowedTypes = new String[] { "image/png", ".*" };
						mAsyncClient.get(downurl, mPendingHandler = new BinaryHttpResponseHandler(allowedTypes) {
							public void onFailure(Throwable error) {
								sContext.setTextValue("tip", "资源更新失败");
								Log.d("Legend", "资源更新失败");
								// A failed download re-runs the whole update.json comparison
								// rather than retrying just this file.
								checkAssetsUpdate();
							}
							public void onSuccess(byte[] fileData) {
								FileOutputStream fos=null;
								BufferedOutputStream bos=null;
								try {   
									// split treats update_url as a regular expression, and element
									// 1 is the text after its first match, e.g. "src/main.lua",
									// placed under files/upd.
									String path = sContext.getFilesDir().getAbsolutePath()+"/upd/"+downurl.split(update_url)[1];
		                        	Log.d("Legend", "path = " + path);
									File file = new File(path);
									// An existing file is deleted and recreated; for a new file
									// its parent directories are created first.
									if(file.exists()) {
										file.delete();
									} else {
										File filedirs = new File(path.substring(0, path.lastIndexOf("/")));
										if (!filedirs.exists()) filedirs.mkdirs();
									}
									file.createNewFile();
									fos=new FileOutputStream(file);
									bos=new BufferedOutputStream(fos);                
									bos.write(fileData); 			
									currentSize += Integer.parseInt(e.getValue());
									updateList.remove(downurl);
								}  
								catch (Exception e) {   
						        	e.printStackTrace();   
						        	// 写不进的文件不再反复下载：带着原有资源进入游戏
						        	sContext.setTextValue("tip", "资源更新失败");
						        	updateList.clear();
						        	changeToGame();
						        	return;
						        }finally {
						            try {   
						                if(bos!=null){   
						                    bos.flush();   
						                    bos.close();   
						                }   
						                if(fos!=null){   
						                    fos.flush();   
						                    fos.close();   
						                }   
						            } catch (IOException e) {
						            	e.printStackTrace();   
						            }   
						        }	
								// Recursing only after the finally block means each file's streams
								// are closed before the next request starts.
								if(updateList.size() > 0) {
									startDownNewAssets();								
								} else {
									sContext.setTextValue("tip", "已更新到最新资源");
									setStringForKey("android-assets-version",targetAssets); // 新版本号											
									assetsCode = targetAssets;
									// Updates the displayed assets version to the value just
									// saved.
									setTextValue("assets", assetsCode);
									changeToGame();	
								}								
							}

							// Maps download progress into the range 7 to 93: with fileSize 10000,
							// currentSize 4000 and current 1000, 5000/10000*86 = 43, plus 7 gives
							// 50.
							public void onProgress(int current, int total) {
								sContext.setProgressValue((int)((float)(currentSize+current)/fileSize*86.0F)+7);
							}
						});
					}
				});

	}
	
	/**
	 * Posts to the UI thread so HTTP callbacks and the worker thread can change the labels; an
	 * unknown type is ignored.
	 */
	public void setTextValue(final String type,final String value) {           
		sContext.runOnUiThread(new Runnable() {                           
			@Override                                                                        
			public void run() {
				if(type.equals("assets")) sContext.mTextAssets.setText(value);
				else if(type.equals("client")) sContext.mTextClient.setText(value);
				else if(type.equals("tip")) sContext.mTextTip.setText(value);
			}                                                                
		});                                                                  
	}	
	
	/**
	 * Extraction runs on its own thread to keep the UI thread free, writing every entry under the
	 * files directory.
	 */
	public void unZipPackageData(final String filename) {
		new Thread() {
			public void run() {
				String destPath = sContext.getFilesDir().getAbsolutePath();
				File destFile = new File(destPath);
				if (!destFile.exists())
					destFile.mkdirs();

				try {
					InputStream is = sContext.getAssets().open(filename);

					ZipInputStream zipis = new ZipInputStream(is);

					ZipEntry zipEntry = zipis.getNextEntry();
					// Each file entry is copied in 1 MB chunks until read returns 0 or less at the
					// end of that entry.
					byte[] buffer = new byte[1024 * 1024];

					// Progress is the running sum of entry sizes times 100, divided by the byte
					// count that available() reports for the asset stream.
					long totalsize = is.available();
					long currentsize = 0;
					while (zipEntry != null) {
						if (!zipEntry.isDirectory()) {
							File file = new File(destPath + File.separator
									+ zipEntry.getName());

							// createNewFile needs the parent directory to exist, so a directory
							// entry has to come before the files inside it.
							file.createNewFile();
							

							FileOutputStream fos = new FileOutputStream(file);

							int len = 0;
							while ((len = zipis.read(buffer)) > 0) {
								fos.write(buffer, 0, len);
							}

							fos.close();
						} else {
							File file = new File(destPath + File.separator
									+ zipEntry.getName());
							file.mkdir();
						}

						currentsize+=zipEntry.getSize();		

						sContext.setProgressValue((int) ((currentsize * 100) / totalsize));
						
						zipEntry = zipis.getNextEntry();
					}

					zipis.close();

					// The version name is recorded only after every entry is written, so an
					// interrupted extraction runs again on the next launch.
					setStringForKey("android-version-name", versionName);
					setStringForKey("android-assets-version","0");

					checkClientUpdate();

				} catch (Exception e) {
					// Any extraction error ends the process.
					UpdateActivity.this.finish();
		            System.exit(0);
					e.printStackTrace();
				}
			}
		}.start();	
	}
	
	/**
	 * getActiveNetworkInfo returns null when there is no active network; the resulting exception
	 * is caught and false is returned.
	 */
	public static boolean checkNetState() {  
		boolean netstate = false;  
		ConnectivityManager connectivity = (ConnectivityManager)sContext.getSystemService(Context.CONNECTIVITY_SERVICE);  
		if (connectivity != null) {  
			try {
				netstate = connectivity.getActiveNetworkInfo().isAvailable();
			} catch (Exception e) {
				// no active network: treated as offline
			}
		}  
		return netstate;  
	}
	
	/**
	 * Posts to the UI thread because the extraction thread and the download callbacks report
	 * progress.
	 */
	public void setProgressValue(final int value) {
		sContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sContext.mBarUpdate.setProgress(value);
			}
		});
	}	
   
	/**
	 * These helpers use the Cocos2dxPrefsFile preferences, not the "Legend" file that holds the
	 * first-install flag; commit writes synchronously.
	 */
	public static int getIntegerForKey(String key, int defaultValue)
	{
		 SharedPreferences settings = sContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
	     return settings.getInt(key, defaultValue);
	}
	 
	public static void setIntegerForKey(String key, int value)
	{
		SharedPreferences settings = sContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
        editor.commit();
	}
	 
	public static String getStringForKey(String key, String defaultValue)
	{
	    SharedPreferences settings = sContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
	    return settings.getString(key, defaultValue);
	}
	 
	public static void setStringForKey(String key, String value)
	{
		SharedPreferences settings = sContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
        editor.commit();
	}

	/**
	 * Skipping super.onKeyDown keeps the back key from closing the screen while an update runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	/**
	 * Returns the lowercase hex MD5 of a regular file, or null for a non-file or a read error.
	 * BigInteger.toString(16) drops leading zeros, so a 31-character result such as one from a
	 * digest starting with 0x0a gets one "0" added in front.
	 */
	public static String getFileMD5(File file) {
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		FileInputStream in;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		BigInteger bigInt = new BigInteger(1, digest.digest());
		String result =  bigInt.toString(16);
		if(result.length() < 32) result = "0"+result;
		return result;
	}
	
	/**
	 * Maps each file path to its MD5, recursing into subdirectories when listChild is true; files
	 * whose hash cannot be read are left out, and a non-directory gives null.
	 */
	public static Map<String, String> getDirMD5(File file, boolean listChild) {
		if (file.isDirectory() == false)
			return null;
		Map<String, String> map = new HashMap<String, String>();
		File files[] = file.listFiles();
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isDirectory() && listChild)
				map.putAll(getDirMD5(f, listChild));
			else {
				String md5 = getFileMD5(f);
				if (md5 != null)
					map.put(f.getPath(), md5);
			}
		}
		return map;
	}
	
	/**
	 * Builds a flat JSON object by string concatenation and strips the trailing comma before
	 * closing, e.g. {"a":"1","b":"2"}; keys and values are inserted without escaping.
	 */
	public static String mapToJson(Map<String, String> fMap) {
		String result = "{";
		Iterator<Map.Entry<String, String>> itr = fMap.entrySet().iterator();	
		while (itr.hasNext()) {
			Map.Entry<String, String> e = itr.next();
			result += "\"" + e.getKey() + "\":";
			result += "\"" + e.getValue() + "\",";
		}
		result = result.substring(0,result.lastIndexOf(","));
		result += "}";
		return result;
	}
}
