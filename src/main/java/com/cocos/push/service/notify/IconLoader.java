/*
 * Makes sure an icon for a URL is stored locally, and reports only whether it is. loadIcon runs on
 * PushUtils' worker thread: a usable cached icon from ImageLoader ends the work at once. Otherwise
 * the image is downloaded, decoded and saved under the name IconFiles derives from the URL. The
 * boolean result is posted through MainHandler's handler to the IconCallback, so the callback runs
 * on that handler's thread, not on the worker.
 */
package com.cocos.push.service.notify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cocos.push.service.MainHandler;
import com.cocos.push.service.PushUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class IconLoader
{
    private Context context;
    private static IconLoader instance = null;

    private IconLoader(Context context)
    {
    	this.context = context;
    }

    public static synchronized IconLoader getInstance(Context context)
    {
        if(instance == null)
            instance = new IconLoader(context);
        return instance;
    }

    public final void loadIcon(final String url, final IconCallback iconCallback)
    {
    	   PushUtils.executeInWorkThread(new Runnable() {
    		   @Override
               public final void run()
               {
                   Bitmap bitmap = null;
                   InputStream inputstream = null;
                   boolean isLocalCacheExists;
                   String iconSaveFilename = IconFiles.getFileName(url);
                   bitmap = ImageLoader.getCachedIcon(context, url);
                   // A null bitmap, or one whose width is not positive, counts as no cache and
                   // triggers a download.
                   if(bitmap == null || bitmap.getWidth() <= 0)
                   {
                       try
                       {
                           HttpURLConnection httpurlconnection = (HttpURLConnection)(new URL(url)).openConnection();
                           // Only the connect timeout is set, at 20 seconds.
                           httpurlconnection.setConnectTimeout(20000);
                           httpurlconnection.setRequestMethod("GET");
                           int responseCode = httpurlconnection.getResponseCode();
                           // Any status other than 200 reports false without reading the body.
                           if(responseCode == HttpURLConnection.HTTP_OK)
                           {
                               inputstream = httpurlconnection.getInputStream();
                               bitmap = BitmapFactory.decodeStream(inputstream);
                               // A stream that does not decode to a bitmap reports false;
                               // otherwise the result is whatever saveIcon returns.
                               isLocalCacheExists = bitmap != null ? ImageLoader.saveIcon(context, bitmap, iconSaveFilename) : false;
                           }
                           else
                           {
                               isLocalCacheExists = false;
                           }
                       }
                       catch(Exception exception)
                       {
                           exception.printStackTrace();
                           isLocalCacheExists = false;
                       }
                       finally
                       {
                           if(inputstream != null)
                           {
                               try
                               {
                                   inputstream.close();
                               }
                               catch(IOException ex)
                               {
                                   ex.printStackTrace();
                               }
                           }
                           if(bitmap != null)
                           {
                               try
                               {
                                   // The downloaded bitmap is recycled once saving is done, since
                                   // afterwards only the saved file and the boolean are used; a
                                   // bitmap from the cache path is not recycled here.
                                   bitmap.recycle();
                               }
                               catch(Exception exception1)
                               {
                                   exception1.printStackTrace();
                               }
                           }
                       }
                   }
                   else
                   {
                       isLocalCacheExists = true;
                   }
                   // Copied into a final local so the posted Runnable can capture it.
                   final boolean result = isLocalCacheExists;
                   MainHandler.getHandler().post(new Runnable() {
                	   @Override
                       public final void run()
                       {
                           iconCallback.onResult(result);
                       }
                   });
               }}
           );
    }

    /**
     * Receives true when a cached or newly saved icon exists for the URL, and false when download,
     * decoding or saving failed.
     */
    public interface IconCallback
    {
    	void onResult(boolean flag);
    }
}
