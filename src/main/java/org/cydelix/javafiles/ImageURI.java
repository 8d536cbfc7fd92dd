/*
 * Saves a post's image as a JPEG file on external storage and returns a file Uri to it.
 * getImageUri asks getPath for the target file. getPath asks sdCardFinder for a storage root,
 * creates an imageTemp folder under it and removes any old image.jpg. The image comes from the
 * post's icon bytes, or from the launcher icon when those are absent or can't be decoded. Every
 * call writes the same file name, so a new call replaces the image behind any earlier Uri.
 */
package org.cydelix.javafiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.obtelix.R;

import java.io.File;
import java.io.FileOutputStream;

public class ImageURI {
	private Context mContext;
	 public ImageURI(Context context){
		 mContext=context;
	 }
     /**
      * Returns null when any step throws, such as an unwritable path; the exception is only
      * printed.
      */
     public Uri getImageUri(Post post) {
    	 Bitmap bitmapImage = null;
    	 String path = getPath();
    	 System.out.println("path for uri "+path);
    	 try
    	 {
	      	 if (post.getIcon() != null)
	      		 bitmapImage = BitmapFactory.decodeByteArray(post.getIcon(), 0, post.getIcon().length);
	      	 //if there is no image then load default image from resource
	      	 if (bitmapImage == null)
	      		 bitmapImage = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ic_launcher);
	      	 if(bitmapImage != null){
		         FileOutputStream out = new FileOutputStream(new File(path));
		         try {
		        	 bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
		        	 out.flush();
		         } finally {
		        	 out.close();
		         }
		         if(path != null){
		        	 System.out.println("uri "+path);
		        	 return Uri.parse("file://"+path);
		         }
	      	 }
    	 } catch (Exception e) {
        	e.printStackTrace();
         } 
         return null;
    }
	/**
	 * Picks a storage root from the siblings of the primary external storage directory. It first
	 * looks for a writable, non-empty directory holding a lost.dir entry, and otherwise takes the
	 * first writable, non-empty directory. Returns null when storage is neither mounted nor
	 * mounted read-only, when there is no parent or no sibling, or when the scan throws.
	 */
	private File sdCardFinder() 
	{
		String state = Environment.getExternalStorageState();
		File rootFound;
		File[] fileItemsFound;
		try{
			if ( (Environment.MEDIA_MOUNTED.equals(state)) || (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) ) {
				File mainFile = Environment.getExternalStorageDirectory();
		    	rootFound = mainFile.getParentFile();
		        if (rootFound == null) {
		           	Log.i("first","External Storage: "+mainFile+"\n");
		        } else {
		        	rootFound = new File(mainFile.getParent());
		        	fileItemsFound = rootFound.listFiles();
		    		if(fileItemsFound.length > 0)
		    		{
			        	// prefer a writable directory that looks like a removable card
			        	for (File file: fileItemsFound)
			        	{
			            	if ( (file.isDirectory()) && (file.canWrite()) && (file.listFiles().length > 0) )
			            	{
			            		rootFound = file;
			            		// A match without lost.dir is only remembered here; the second
			            		// loop below picks the fallback afresh.
			            		Log.i("second","External Storage: "+rootFound.getAbsolutePath()+"\n");
			            		
			            		File lostdir=new File(rootFound+"/lost.dir");
			            			if(lostdir.exists())
			            			{
			            				Log.i("remocable sd :","got it");
			            				return rootFound;
			            			}
			            	}
			          	}
		    		}else
		    			return null;
		        	
		        	for (File file: fileItemsFound)
		        	{
		            	if ( (file.isDirectory()) && (file.canWrite()) && (file.listFiles().length > 0) )
		            	{
		            		rootFound = file;
		            		return rootFound;
		            	}
		          	}
		        	return null;
		        }
			}
		}catch(Exception e)
		{
			return null;	
			}
		return null;
	}
	public String getPath()
	{
		File root = sdCardFinder();
		// With a null root the File constructor builds the relative path imageTemp.
		root = new File(root,"imageTemp");

		if(!root.exists())
			root.mkdirs();
		Log.i("make dirc", root.exists()+"");
		System.out.println("root"+root.getPath());
		File tempFile = new File(root.getPath() + File.separator + "image.jpg");
		
		if (tempFile.exists())
        	tempFile.delete();
        return tempFile.toString();
	}
}
