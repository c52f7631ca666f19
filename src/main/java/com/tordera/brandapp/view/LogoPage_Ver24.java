/*
 * A splash screen that prepares local data and then opens MainActivity. On each resume it makes
 * sure the bundled SQLite database is in place, checks the network, asks the server whether the
 * app or its data need updating, and downloads any missing images. Control runs from onResume
 * through checkNetWork and executeCheckStatusAndUpdateData to checkUpdate. A check thread there
 * posts codes to the updateDisplay handler, which shows dialogs or starts updateThread. The worker
 * waits on updateThread's monitor after each question, and dialog buttons wake it with
 * updateNotify or stop it with updateInterrupt. Download sizes feed lengthOfLoadImageFile and
 * progressCount, which mProgressHandler shows as a percentage.
 */
package com.tordera.brandapp.view;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.tordera.brandapp.MyApplication;
import com.tordera.brandapp.R;
import com.tordera.brandapp.api.BaseApi;
import com.tordera.brandapp.api.MobileApi;
import com.tordera.brandapp.bean.MarketUrlBean;
import com.tordera.brandapp.bean.ProductSeriesGroupBean;
import com.tordera.brandapp.bean.ProductsBean;
import com.tordera.brandapp.bean.ProductsVideoBean;
import com.tordera.brandapp.bean.StorysBean;
import com.tordera.brandapp.model.AppRecordDAO;
import com.tordera.brandapp.model.FavoriteDAO;
import com.tordera.brandapp.service.SQLiteService;
import com.tordera.brandapp.tool.AppCrashHandler;
import com.tordera.brandapp.tool.AsyncTask;
import com.tordera.brandapp.tool.Constants;
import com.tordera.brandapp.tool.CountryHelper;
import com.tordera.brandapp.tool.DialogTool;
import com.tordera.brandapp.tool.FileTool;
import com.tordera.brandapp.tool.LoadingAnimationHelper;
import com.tordera.brandapp.tool.LocaleTool;
import com.tordera.brandapp.tool.NetworkTool;
import com.tordera.brandapp.tool.PreferenceUtility;
import com.tordera.brandapp.tool.PushMailContainer;
import com.tordera.brandapp.tool.ScreenTool;
import com.tordera.brandapp.tool.Trace;
import com.tordera.brandapp.tool.VersionTool;
import com.tordera.brandapp.widget.LoadingAnimation;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class LogoPage_Ver24 extends Activity{

	private static final String TAG = LogoPage_Ver24.class.getSimpleName();
	// 判斷是否已經lunch 其他Activity
	private boolean isIntent;
	// 判斷是否已經切換別的Activity
	private boolean isUserLeave;
	/**
	 * True while no Google account was found and the sync dialog is waiting for an answer;
	 * checkUpdate does nothing while it is true.
	 */
	private boolean googleWillBeLogin = false;
	private AlertDialog mAlertDialog;
	// loading创建的一个辅助类
	private LoadingAnimation mLoadingAnimation;
	/**
	 * Result of checkAppVersion: null means the check failed, true means the app-update dialog is
	 * shown and checkUpdate skips the data update.
	 */
	private Boolean appWillBeUpdate;
	/**
	 * Set when the status check starts; updateDataProgress uses it to keep the splash up for at
	 * least the loading animation's total time.
	 */
	private long startTime;
	private TextView downloadWord;
	private ProgressBar progressBar;
	/**
	 * Expected bytes of every image queued for download, summed by the getXNotInLocal methods; it
	 * is the denominator of the progress percentage and is reset to 0 by each check thread.
	 */
	private int lengthOfLoadImageFile;
	/**
	 * Bytes of images already fully downloaded in this run, advanced by each file's expected size
	 * rather than the bytes read.
	 */
	private int progressCount;
	/**
	 * Set once the SQLite update question has been shown, so updateDataWithProgress does not ask
	 * the user a second time before fetching images.
	 */
	private boolean isAskedUpdate = false;
	/**
	 * The current worker thread. Its monitor is where the worker waits for a dialog answer, and
	 * its interrupt flag is the stop signal. It is replaced each time a worker starts, so every
	 * reader sees whichever thread is current at that moment.
	 */
	private Thread updateThread;
	
	// message codes handled by updateDisplay
	private static final int ASK_UPDATE_SQLITE = 0;  
	private static final int ASK_UPDATE_PHOTO = 1;  
	private static final int ASK_IMAGE = 2;  
	private static final int ASK_SQLITE = 3;
	private static final int UPDATE_DATA = 4;  
	private static final int UPDATE_COMPLETE = 5;  
	private static final int CAN_NOT_DOWNLOAD_DATA_ALERT = 6;
	
	/**
	 * Loops until the SQLite file downloads. On failure it posts ASK_SQLITE and blocks until the
	 * dialog runs updateNotify (retry) or updateInterrupt (stop). Only after a success does it
	 * record the new local data version and post UPDATE_DATA, which starts a fresh updateThread
	 * for the images.
	 */
	private Runnable updateSQLiteProgress = new Runnable() {

		@Override
		public void run() {
			
			VersionTool version = VersionTool.getVersionTool(getApplicationContext());
			//download and replace
			boolean isSuccess = false;  
			while(!isSuccess)  
			{  
				try  
				{  
					String sqlitePath = 
						Constants.remoteHost + 
						version.getRemoteDataVersion_Ver24().getSqlite_url();
					Trace.debug(TAG, "sqlitePath:"+sqlitePath);  
				    FileTool.getInstance(getApplicationContext()).downloadSQLite_Ver24(sqlitePath);
				    break;  
				}catch(Exception ex)  
				{  
					Trace.error(TAG, "updateSQLiteProgress:"+ex);
					updateDisplay.sendEmptyMessage(ASK_SQLITE);
					// If the wait throws, the interrupt flag has been cleared by
					// InterruptedException, so it is set again before leaving; later
					// isUpdateThreadInterrupted checks still see the stop.
					synchronized(updateThread)
					{
						try {
							updateThread.wait();  
						}catch(Exception ex2)
						{
							ex2.printStackTrace();
							updateThread.interrupt();  
							return;
						}
					} 
					// updateInterrupt calls notify and interrupt together, so the wait can return
					// normally with the flag set; this check catches that case.
					if(isUpdateThreadInterrupted())
					{  
						return;  
					}
				}  
			}
			VersionTool.getVersionTool(getApplicationContext()).updateLocalDataVersion_Ver24(); 
			updateDisplay.sendEmptyMessage(UPDATE_DATA);
			
		}
		
	};  
	
	private Runnable updateDataProgress = new Runnable() {
		@Override
		public void run() {
			
			updateDataWithProgress();   
			if(!isUpdateThreadInterrupted())  
			{  
				// Pads the splash time to the animation length. For example, with a 3000 ms
				// animation and 1200 ms spent updating, it sleeps 1800 ms before posting
				// UPDATE_COMPLETE.
				long endTime = System.currentTimeMillis();
				long runTime = endTime - startTime;
				int animationTotalTime = mLoadingAnimation.getTotalTime();
				if(animationTotalTime > runTime)
				{
					SystemClock.sleep( animationTotalTime - runTime );
				}
				updateDisplay.sendEmptyMessage(UPDATE_COMPLETE);
			}
			
		}
		
	};
	
	/**
	 * OK action of the waiting dialogs: it wakes the worker without interrupting it, so
	 * askWhetherToRetry returns false and the failed step is tried again.
	 */
	private Runnable updateNotify = new Runnable() {
		
		@Override
		public void run() {
			
			synchronized (updateThread)
			{
				updateThread.notify();
			}
			
		}
		
	};
	
	/**
	 * Cancel action of the waiting dialogs: it wakes the worker and marks it interrupted so every
	 * loop stops at its next check, then leaves for the main page from the UI thread.
	 */
	private Runnable updateInterrupt = new Runnable() {
		
		@Override
		public void run() {
			
			synchronized (updateThread)
			{
				updateThread.notify();
				updateThread.interrupt();
			}
			goMainPage();
			
		}
		
	};

	/**
	 * Asks the DAO which story, series, product and video records differ from the server. When
	 * none differ, nothing is downloaded. Otherwise the lists are split into items whose images
	 * are already on disk, which are stored at once, and items to fetch. The four kinds are then
	 * downloaded in order, stopping at the first step that reports a stop. Returns true only when
	 * there was nothing to update or every download finished.
	 */
	private boolean updateDataWithProgress() {
		
		boolean isSuccessOrStop = false;
		
		AppRecordDAO dao = AppRecordDAO.getInstance(getApplicationContext());
		List<StorysBean> storyDiff = dao.getStorysDifference();
		List<ProductSeriesGroupBean> seriesDiff = dao.getSeriesDifference();
		List<ProductsBean> productDiff = dao.getProductsDifference();	
		List<ProductsVideoBean> productVideoDiff = dao.getProductsVideoDifference();
		
		if(storyDiff.size() == 0 && seriesDiff.size() == 0 &&
				productDiff.size() == 0 && productVideoDiff.size() == 0)
		{
			isSuccessOrStop = true;
		}
		else
		{
			// After the user presses Cancel, askWhetherToRetry may still return false, because
			// updateInterrupt notifies before it interrupts; the interrupt check at the top of
			// downloadStoryImage then stops the run.
			if(isAskedUpdate || !askWhetherToRetry(ASK_UPDATE_PHOTO))
			{
				List<StorysBean> storyNotInLocal = getStoryNotInLocal(storyDiff);
				List<ProductSeriesGroupBean> seriesNotInLocal = getSeriesNotInLocal(seriesDiff);
				List<ProductsBean> productNotInLocal = getProductNotInLocal(productDiff);
				List<ProductsVideoBean> productVideoNotInLocal = getProductVideoNotInLocal(productVideoDiff);
				
				// Code 2 reaches mProgressHandler's second case, which resets the label to the
				// plain download text before the percentages start.
				mProgressHandler.sendEmptyMessage(ASK_IMAGE);  
				String imageDownloadUrl = getRemoteImageDownloadUrl();
				
				// each download step returns true when it was stopped
				boolean stopped = downloadStoryImage(storyNotInLocal, imageDownloadUrl);
				if(!stopped)
				{
					stopped = downloadSeriesImage(seriesNotInLocal, imageDownloadUrl);
				}
				if(!stopped)
				{
					stopped = downloadProductImage(productNotInLocal, imageDownloadUrl);
				}
				if(!stopped)
				{
					stopped = downloadProductVideoImage(productVideoNotInLocal, imageDownloadUrl);
				}
				if(!stopped)
				{
					// Forces the counter to the total so the label ends at 100 percent, even if
					// some sizes were counted differently while downloading.
					progressCount = lengthOfLoadImageFile;
					Message msg = new Message();  
					msg.what = 1;  
					msg.arg1 = progressCount;							
					mProgressHandler.sendMessage(msg); 
					
					// The SQLiteService starts only after every queued image has been stored.
					Intent intent = new Intent(this,SQLiteService.class);
					Trace.debug(TAG, "startService:" + startService(intent) );
					isSuccessOrStop = true;
				}
			}
		}
		
		return isSuccessOrStop;
		
	}

	private boolean isUpdateThreadInterrupted() {
		return updateThread.isInterrupted();
	}

	/**
	 * Posts the dialog code and then blocks on updateThread's monitor; it must run on the worker
	 * thread while the dialog runs on the UI thread. Returns false when woken by notify (continue
	 * or retry). Returns true when the wait threw, after setting the interrupt flag again.
	 */
	private boolean askWhetherToRetry(int message) {
		
		updateDisplay.sendEmptyMessage(message);
		synchronized(updateThread)
		{
			try {
				updateThread.wait();
				return false;
			}catch(Exception ex2)
			{
				ex2.printStackTrace();
				updateThread.interrupt();
				return true;
			}
		}
	}

	/**
	 * An image counts as local when its file exists in the app's private files directory and is at
	 * least the expected size; such stories are written to the database immediately. Others are
	 * returned and their size is added to the total; for example, 50000 expected against a
	 * 48000-byte file is queued and adds 50000.
	 */
	@NonNull
	private List<StorysBean> getStoryNotInLocal(List<StorysBean> storyDiff) {
		
		AppRecordDAO dao = AppRecordDAO.getInstance(getApplicationContext());
		List<StorysBean> storyNotInLocal = new ArrayList<StorysBean>();
		for(int i=0; i<storyDiff.size(); i++)
		{
			StorysBean item = storyDiff.get(i);
			File imageFile = getFileStreamPath(item.getsImageName());
			if(imageFile.exists() && item.getsImageSize().intValue() <= imageFile.length() )
			{
				dao.replaceStorys(item);
			}
			else
			{
				storyNotInLocal.add(item);
				lengthOfLoadImageFile += item.getsImageSize().intValue();
			} 
		}
		return storyNotInLocal;
		
	}


	/**
	 * Same rule as for stories. A series that is already complete is also synced into favorites,
	 * and a failure of that sync is only logged, so it never blocks the update.
	 */
	@NonNull
	private List<ProductSeriesGroupBean> getSeriesNotInLocal(List<ProductSeriesGroupBean> seriesDiff) {
		
		AppRecordDAO dao = AppRecordDAO.getInstance(getApplicationContext());
		List<ProductSeriesGroupBean> seriesNotInLocal = new ArrayList<ProductSeriesGroupBean>();
		for(int i=0; i<seriesDiff.size(); i++)
		{
			ProductSeriesGroupBean item = seriesDiff.get(i);
			File imageFile = getFileStreamPath(item.getgImageName());
			if(imageFile.exists() && item.getgImageSize().intValue() <= imageFile.length() )
			{
				dao.replaceSeries(item);
				try
				{
					FavoriteDAO favoriteDAO = FavoriteDAO.getInstance(getApplicationContext());
					favoriteDAO.syncSeriesData(item);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			else
			{
				seriesNotInLocal.add(item);
				lengthOfLoadImageFile += item.getgImageSize().intValue();
			}
		}
		return seriesNotInLocal;
		
	}

	
	/**
	 * A product has three images. isAdded keeps a product from being listed more than once, but
	 * each missing image adds its own size. For example, a missing big image of 200000 bytes and a
	 * missing small image of 10000 bytes give one list entry and add 210000. The database row is
	 * replaced now only when all three images are present.
	 */
	@NonNull
	private List<ProductsBean> getProductNotInLocal(List<ProductsBean> productDiff) {
		
		AppRecordDAO dao = AppRecordDAO.getInstance(getApplicationContext());
		List<ProductsBean> productNotInLocal = new ArrayList<ProductsBean>();
		for(int i=0; i<productDiff.size(); i++)
		{
			boolean isAdded = false;
			ProductsBean item = productDiff.get(i);
			File bigImageFile = getFileStreamPath(item.getpBigImgName());
			if(!bigImageFile.exists() || item.getpBigImgSize().intValue() > bigImageFile.length() )
			{
				if(!isAdded)
				{
					productNotInLocal.add(item);
					isAdded = true;
				}
				lengthOfLoadImageFile += item.getpBigImgSize().intValue();
			} 
			File midImageFile = getFileStreamPath(item.getpMidImgName());
			if(!midImageFile.exists() || item.getpMidImgSize().intValue() > midImageFile.length() )
			{
				if(!isAdded)
				{
					productNotInLocal.add(item);
					isAdded = true;
				}
				lengthOfLoadImageFile += item.getpMidImgSize().intValue();
			} 
			File smallImageFile = getFileStreamPath(item.getpSmallImgName());
			if(!smallImageFile.exists() || item.getpSmallImgSize().intValue() > smallImageFile.length() )
			{
				if(!isAdded)
				{
					productNotInLocal.add(item);
					isAdded = true;
				}
				lengthOfLoadImageFile += item.getpSmallImgSize().intValue();
			} 
			if(!isAdded)
			{
				dao.replaceProducts(item);
				try
				{
					FavoriteDAO favoriteDAO = FavoriteDAO.getInstance(getApplicationContext());
					favoriteDAO.syncProductData(item);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		return productNotInLocal;
		
	}

	
	/**
	 * Same present-or-queue rule as for stories, applied to each video's preview image.
	 */
	@NonNull
	private List<ProductsVideoBean> getProductVideoNotInLocal(List<ProductsVideoBean> productVideoDiff) {
		
		AppRecordDAO dao = AppRecordDAO.getInstance(getApplicationContext());
		List<ProductsVideoBean> productVideoNotInLocal = new ArrayList<ProductsVideoBean>();
		for(int i=0; i<productVideoDiff.size(); i++)
		{
			ProductsVideoBean item = productVideoDiff.get(i);
			File imageFile = getFileStreamPath(item.getPvImageName());
			if(imageFile.exists() && item.getPvImageSize() <= imageFile.length() )
			{
				dao.replaceProductsVideo(item);
			}
			else
			{
				productVideoNotInLocal.add(item);
				lengthOfLoadImageFile += item.getPvImageSize();
			} 
		}
		return productVideoNotInLocal;
		
	}
	
	
	@NonNull
	private String getRemoteImageDownloadUrl() {
		
		VersionTool version = VersionTool.getVersionTool(getApplicationContext());
		// Image names are appended directly to this base, so it must end where a file name can
		// follow.
		String remoteImageDownloadUrl = 
				Constants.remoteHost + 
				version.getRemoteDataVersion_Ver24().getImage_url();
		Trace.debug(TAG, "remoteImageDownloadUrl:"+remoteImageDownloadUrl);
		return remoteImageDownloadUrl;
		
	}

	/**
	 * Returns true when it stopped: the thread was interrupted before or during the loop, or the
	 * retry wait was interrupted. Returns false when every story was fetched. For each item it
	 * downloads the image, checks that it exists and has at least the expected size, marks the
	 * image as present, then replaces the story row.
	 */
	private boolean downloadStoryImage(List<StorysBean> storyNotInLocal, String imageDownloadUrl) {
		
		boolean isSuccessOrStop = false;
		
		if(isUpdateThreadInterrupted())
		{
			isSuccessOrStop = true;
		}
		else
		{
			AppRecordDAO dao = AppRecordDAO.getInstance(getApplicationContext());
			for( int i=0; i<storyNotInLocal.size(); i++ )
			{
				StorysBean item = storyNotInLocal.get(i);
				try
				{
					String imageName = item.getsImageName();
					int imageSize = item.getsImageSize();
					String imagePath = imageDownloadUrl + imageName;
					
					downloadImage( imageName, imagePath, imageSize );
						
					File imageFile = getFileStreamPath(imageName);
					if(!imageFile.exists() )
					{
						throw new Exception("File Not Exists");
					}
					if( imageSize > imageFile.length() )
					{
						throw new Exception("Size Not The Same");
					}
					dao.replaceImageExist(imageName, AppRecordDAO.STORYS_IMAGE);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					// Any download or check failure shows the ASK_IMAGE dialog and blocks here
					// until the user answers.
					if(askWhetherToRetry(ASK_IMAGE))
					{
						isSuccessOrStop = true;
						break;
					}
					else if(isUpdateThreadInterrupted())
					{
						isSuccessOrStop = true;
						break;
					}
					else
					{
						// Decrementing before continue makes the loop's i++ revisit the same item,
						// so OK retries this image rather than skipping it.
						i--;
						continue;
					}
				}
				// Checked after each file so onPause or Cancel stops between images; the row is
				// written only when the run is still going.
				if(isUpdateThreadInterrupted())
				{
					isSuccessOrStop = true;
					break;
				}
				else
				{
					dao.replaceStorys(item);		
				}
			}   	
		}
		return isSuccessOrStop;
		
	}

	/**
	 * Same download, verify and retry loop as downloadStoryImage for series images. Each finished
	 * series is stored and synced into favorites, and a favorites failure is only logged.
	 */
	private boolean downloadSeriesImage(List<ProductSeriesGroupBean> seriesNotInLocal, String imageDownloadUrl) {
		
		boolean isSuccessOrStop = false;
		
		if(isUpdateThreadInterrupted())
		{
			isSuccessOrStop = true;
		}
		else
		{
		    
			AppRecordDAO dao = AppRecordDAO.getInstance(getApplicationContext());
			
			for( int i=0; i<seriesNotInLocal.size(); i++ ){
				ProductSeriesGroupBean item = seriesNotInLocal.get(i);
				try
				{
					String imageName = item.getgImageName();
					int imageSize = item.getgImageSize();
					String imagePath = imageDownloadUrl + imageName;
					
					downloadImage( imageName, imagePath, imageSize );
					
					File imageFile = getFileStreamPath(imageName);
					if(!imageFile.exists() )
					{
						throw new Exception("File Not Exists");
					}
					if( imageSize > imageFile.length() )
					{
						throw new Exception("Size Not The Same");
					}
					dao.replaceImageExist(imageName, AppRecordDAO.SERIES_IMAGE);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					if(askWhetherToRetry(ASK_IMAGE))
					{
						isSuccessOrStop = true;
						break;
					}
					else if(isUpdateThreadInterrupted())
					{
						isSuccessOrStop = true;
						break;
					}
					else
					{
						i--;
						continue;
					}
				}
				if(isUpdateThreadInterrupted())
				{
					isSuccessOrStop = true;
					break;
				}
				else
				{
					dao.replaceSeries(item);
					try
					{
						FavoriteDAO favoriteDAO = FavoriteDAO.getInstance(this);
						favoriteDAO.syncSeriesData(item);
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			} 
			
		}
		return isSuccessOrStop;
		
	}


	private boolean downloadProductImage(List<ProductsBean> productNotInLocal, String imageDownloadUrl) {
		
		boolean isSuccessOrStop = false;
		
		if(isUpdateThreadInterrupted())
		{
			isSuccessOrStop = true;
		}
		else
		{
			AppRecordDAO dao = AppRecordDAO.getInstance(getApplicationContext());
			
			for( int i=0; i<productNotInLocal.size(); i++ )
			{
				ProductsBean item = productNotInLocal.get(i);
				// j steps through every integer from PRODUCTS_BIG_IMAGE to PRODUCTS_SMALL_IMAGE; a
				// value that matches no case leaves imageName null, and nothing is downloaded for
				// it.
				for ( int j=AppRecordDAO.PRODUCTS_BIG_IMAGE; j<=AppRecordDAO.PRODUCTS_SMALL_IMAGE; j++ )
				{	
					try
					{
						String imageName = null;
						int imageSize = 0;
						switch (j) {
						case AppRecordDAO.PRODUCTS_BIG_IMAGE:
							imageName = item.getpBigImgName();
							imageSize = item.getpBigImgSize().intValue();
							break;
						case AppRecordDAO.PRODUCTS_MID_IMAGE:
							imageName = item.getpMidImgName();
							imageSize = item.getpMidImgSize().intValue();
							break;
						case AppRecordDAO.PRODUCTS_SMALL_IMAGE:
							imageName = item.getpSmallImgName();
							imageSize = item.getpSmallImgSize().intValue();
							break;
						}
						// A missing name or a zero size skips that image, so a product without a
						// mid image can still complete.
						if( imageName != null && imageSize > 0)
						{
							String imagePath = imageDownloadUrl + imageName;
							
							// All three images of a queued product are fetched here, including any
							// already on disk. Their sizes were not added to the total, which is
							// one reason the handler caps the percentage at 100.
							downloadImage( imageName, imagePath, imageSize );
							
							File imageFile = getFileStreamPath(imageName);
							if(!imageFile.exists() )
							{
								throw new Exception("File Not Exists");
							}
							if( imageSize > imageFile.length() )
							{
								throw new Exception("Size Not The Same");
							}
							// j doubles as the image-type code that replaceImageExist records.
							dao.replaceImageExist(imageName, j);
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
						if(askWhetherToRetry(ASK_IMAGE))
						{
							isSuccessOrStop = true;
							break;
						}
						else if(isUpdateThreadInterrupted())
						{
							isSuccessOrStop = true;
							break;
						}
						else
						{
							// Same retry idea as i-- elsewhere: j++ brings the loop back to the
							// image that just failed.
							j--;
							continue;
						}
					}
				}
				// The inner break only leaves the image loop, so a stop is carried out of the
				// product loop here.
				if(isSuccessOrStop) break;
				if(isUpdateThreadInterrupted())
				{
					isSuccessOrStop = true;
					break;
				}
				dao.replaceProducts(item);
				try
				{
					FavoriteDAO favoriteDAO = FavoriteDAO.getInstance(this);
					favoriteDAO.syncProductData(item);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			} 

		}
		return isSuccessOrStop;
		
	}


	/**
	 * Same download, verify and retry loop as downloadStoryImage, applied to product video preview
	 * images.
	 */
	private boolean downloadProductVideoImage( List<ProductsVideoBean> productVideoNotInLocal, String imageDownloadUrl ) {
		
		boolean isSuccessOrStop = false;
		
		if(isUpdateThreadInterrupted())
		{
			isSuccessOrStop = true;
		}
		else
		{
			AppRecordDAO dao = AppRecordDAO.getInstance(getApplicationContext());
			for(int i=0;i<productVideoNotInLocal.size(); i++){
				ProductsVideoBean item = productVideoNotInLocal.get(i);
				try
				{
					String imageName = item.getPvImageName();
					int imageSize = item.getPvImageSize();
					String imagePath = imageDownloadUrl + imageName;
					
					downloadImage( imageName, imagePath, imageSize );
						
					File imageFile = getFileStreamPath(imageName);
					if(!imageFile.exists() )
					{
						throw new Exception("File Not Exists");
					}
					if( imageSize > imageFile.length() )
					{
						throw new Exception("Size Not The Same");
					}
					dao.replaceImageExist(imageName, AppRecordDAO.PRODUCTS_VIDEO_IMAGE);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					if(askWhetherToRetry(ASK_IMAGE))
					{
						isSuccessOrStop = true;
						break;
					}
					else if(isUpdateThreadInterrupted())
					{
						isSuccessOrStop = true;
						break;
					}
					else
					{
						i--;
						continue;
					}
				}
				if(isUpdateThreadInterrupted())
				{
					isSuccessOrStop = true;
					break;
				}
				else
				{
					dao.replaceProductsVideo(item);		
				}
			}	
		} 
		return isSuccessOrStop;
		
	}

	private void downloadImage(final String imageName, final String imagePath, final int imageSize) throws Exception {
		
		// The download runs on a pool thread while this thread polls. executeThread returning
		// false means the task was not accepted. completed and exception are the only hand-off
		// between the two threads, and each call has its own, so a task left from a timed-out
		// call cannot report into a later one.
		final AtomicBoolean completed = new AtomicBoolean(false);
		final AtomicReference<Exception> exception = new AtomicReference<Exception>();
		boolean join = BaseApi.getInstance().executeThread(new Runnable() 
		{
		    @Override
		    public void run() {
		    	// One writer at a time, so a retry waits for the task it replaces.
		    	synchronized (LogoPage_Ver24.class) {
			    	try
					{
						// FileTool builds the connection; a status other than 200 is turned into
						// an IOException so the caller sees it as a failed download.
						URLConnection conn = FileTool.getUrlConnection(imagePath);
						HttpURLConnection loadImageFileHttpConn = FileTool.getHttpConnection(conn);
						File dst = getFileStreamPath(imageName);
						BufferedInputStream in = null;
						// A response other than 200 throws before the file is opened. That failure is
						// reported through exception like any other.
						if(loadImageFileHttpConn.getResponseCode() == HttpURLConnection.HTTP_OK)
						{
						    in = new BufferedInputStream(loadImageFileHttpConn.getInputStream(), 8192);  
						} 
						else
						{
							throw new IOException("HTTP " + loadImageFileHttpConn.getResponseCode());
						}
						OutputStream out = new FileOutputStream(dst);  
						byte buf[] = new byte[4096];
						int size=0;
					    // Copies 4096-byte chunks until read returns -1. After each chunk it posts
					    // progressCount plus this file's bytes so far; for example, with
					    // progressCount 100000 and three full chunks the label is computed from
					    // 112288.
					    do {  
					        int len = in.read(buf);  
					        if(len<=0)  
					        {
					        	break;
					        }
					        out.write(buf, 0, len);
						    size = size+len;
							Message msg = new Message();  
							msg.what = 1;  
							msg.arg1 = progressCount+size;							
							mProgressHandler.sendMessage(msg); 
					    } while(true);  
					    // The expected size is added rather than the bytes read, so a finished file
					    // counts exactly as it was counted in lengthOfLoadImageFile.
					    progressCount = progressCount+imageSize;
						Message msg = new Message();  
						msg.what = 1;  
						msg.arg1 = progressCount;							
						mProgressHandler.sendMessage(msg); 
					    out.flush();  
					    out.close();
					    in.close();
					}catch(Exception ex)
					{
						// Any failure is stored for the polling thread, which rethrows it so the
						// caller's catch shows the retry dialog.
						exception.set(ex);
					}
					finally 
					{
						// Set in finally so the poller sees the end of the task on success and on
						// failure alike.
						completed.set(true);
					}
		    	}
		    }
		});
		
		// Polls completed every NETWORK_TIMEOUT_UNIT_TIME for at most NETWORK_TIMEOUT_COUNT rounds
		// and rethrows a stored failure on the calling worker thread.
		if(join)
		{
			// wait up to five seconds for the download to finish
			for(int i=0;i<Constants.NETWORK_TIMEOUT_COUNT;i++)
			{
				SystemClock.sleep(Constants.NETWORK_TIMEOUT_UNIT_TIME);
				if(completed.get())
				{
					if(exception.get() != null) throw exception.get();
					else break;
				}
			}
			// A task still running after the last round counts as a timeout; it keeps the class
			// lock until it ends, so the retried task queues behind it.
			if(!completed.get()) throw new Exception("Network Wait Time Out!");
		}
		else
		{
			throw new Exception("Thread Pool Fill!");
		}
		
	}

	/**
	 * Runs on the main looper because it updates the label. Code 1 shows arg1*100/total with
	 * integer division; BigInteger keeps the product from overflowing int on large totals. For
	 * example, 150000 of 600000 shows 25 percent. Values above 100 are capped. A total of 0 leaves
	 * the label unchanged, so there is no division by zero. Code 2 shows the plain download text.
	 */
	private Handler mProgressHandler = new Handler(Looper.getMainLooper()){  
		@Override
		public void handleMessage(Message msg) {  
			switch (msg.what){  
			case 1:
				if(lengthOfLoadImageFile != 0)
				{
					BigInteger progressNumber = BigInteger.valueOf(msg.arg1)
							.multiply(BigInteger.valueOf(100))
							.divide(BigInteger.valueOf(lengthOfLoadImageFile));
					if( progressNumber.intValue() >= 100 )
					{
						progressNumber = BigInteger.valueOf(100);
					}
					downloadWord.setText(getString(R.string.download_word)+ "( " + progressNumber.toString() + " % )");
				}
				break;
			case 2:
				downloadWord.setText(getString(R.string.download_word));
				break;
			}  
		}  
	};  
	
	/**
	 * Records that this activity launched another one, so onPause can tell its own navigation
	 * apart from the user leaving.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		isIntent = true;
	}
	
	/**
	 * The Google account lookup runs on the calling thread before the task. The background step
	 * checks the app version: null cancels the task and shows the cannot-download alert; true
	 * queues the app-update dialog through publishProgress. With no account, the sync dialog is
	 * queued and googleWillBeLogin blocks checkUpdate until that dialog is answered.
	 */
	private void executeCheckStatusAndUpdateData() {
		
		// Step.1 : Google account sync and mail push, update application
		final Account[] phoneAccounts = PushMailContainer.getGoogleAccounts(this);
		startTime = System.currentTimeMillis();
		// Keep the screen on while checking and updating
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		new AsyncTask<Void, Integer, Void>(){
			
			@Override  
			protected Void doInBackground(Void... params) {
				
				VersionTool version = VersionTool.getVersionTool(getApplicationContext());
				appWillBeUpdate = version.checkAppVersion();
				if( appWillBeUpdate == null )
				{
					cancel(true);
					updateDisplay.sendEmptyMessage(CAN_NOT_DOWNLOAD_DATA_ALERT);
				}
				else
				{
					if( appWillBeUpdate )
					{
						publishProgress(1);
					}
					if( phoneAccounts != null && phoneAccounts.length > 0 )
					{
						googleWillBeLogin = false;
						registerGCM();
					}
					else
					{
						googleWillBeLogin = true;
						publishProgress(2);
					}
				}
				
				return null;
				
			}
			
			@Override  
			protected void onProgressUpdate(Integer... values) {
				
				switch(values[0])
				{
					case 1:
						updateApp();
						break;
					case 2:
						showSyncDialog();
						break;
				}
				
				super.onProgressUpdate(values);
				
			}
			
			@Override  
			protected void onPostExecute(Void result) {
				// checkUpdate returns at once while an app update is pending or the sync dialog is
				// waiting, so calling it here is safe in every case.
				checkUpdate();
				super.onPostExecute(result);
			}
			
		}.execute();
		
	}

	/**
	 * Registers for push messages only when the current registration ID is empty or differs from
	 * the one saved under GoolgeC2DMId. Any exception from the device or manifest checks is
	 * logged, and startup continues.
	 */
	private void registerGCM() {
		try {
			GCMRegistrar.checkDevice(getApplicationContext());
			GCMRegistrar.checkManifest(getApplicationContext());
			String regId = GCMRegistrar.getRegistrationId(getApplicationContext());
			String originalRegId = PreferenceUtility.getSettingString(this, "GoolgeC2DMId");
			Trace.debug(TAG, String.format("originalRegId=%s, regId=%s",originalRegId,regId));
			if ("".equals(regId)||!regId.equals(originalRegId)) {
				GCMRegistrar.register(getApplicationContext(), "YOUR_GCM_SENDER_ID");
				Trace.debug(TAG, "register="+GCMRegistrar.getRegistrationId(getApplicationContext()));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Dismisses any open dialog and shows the app-update alert. One action fetches the store URL,
	 * finishes this screen and opens the URL when it is non-empty, and any failure there shows the
	 * exit dialog. The other action calls updateApp again, so the same alert reappears.
	 */
	private void updateApp() {
		
		if(mAlertDialog != null) mAlertDialog.dismiss();
		
		mAlertDialog = DialogTool.showAlertDialog(this,
				R.string.alert_dialog_title,
				R.string.app_will_be_update,
				new Runnable(){

					@Override
					public void run() {
						
						try{
							MarketUrlBean remoteMarketUrl = MobileApi.getMarketUrlBean();
							LogoPage_Ver24.this.finish();
							if( ! "".equals(remoteMarketUrl.getMobileMarketUrl()) )
							{
								 Intent goToMarket = new Intent(Intent.ACTION_VIEW,
										Uri.parse(remoteMarketUrl.getMobileMarketUrl()));
								 LogoPage_Ver24.this.startActivity(goToMarket);	
							}
						}
						catch(Exception ex)
						{
							LogoPage_Ver24.this.exitApp(R.string.exit_app);
						}
						
					}
				},
				new Runnable(){

					@Override
					public void run() {
						updateApp();
					}
					
				});
		
	}

	/**
	 * The sync-settings button goes through this class's startActivity, so isIntent keeps onPause
	 * from finishing the screen, and onResume reruns the whole check on return. Cancel or any key
	 * press clears googleWillBeLogin and goes on to checkUpdate.
	 */
	public void showSyncDialog() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(LogoPage_Ver24.this);
		
		builder.setTitle(R.string.alert_dialog_title);
		builder.setMessage(R.string.unlogin_google_alert_text);
		builder.setPositiveButton(R.string.setting_sync_button, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						startActivity(
								new Intent(android.provider.Settings.ACTION_SYNC_SETTINGS)
								);
					}
				});
		builder.setNegativeButton(R.string.cancel_button, 
				new DialogInterface.OnClickListener(){
					public void onClick(
							DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						googleWillBeLogin = false;
						checkUpdate();
					}
				});
		mAlertDialog = builder.create();
		mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) 	{	
				dialog.dismiss();
				googleWillBeLogin = false;
				checkUpdate();
				return false;			
			}
		});
		mAlertDialog.show();
		
	}
	
	/**
	 * Runs the data check only when no app update is pending and no sync answer is awaited. Any
	 * earlier worker is interrupted first. The check thread resets the counters, saves a fresh
	 * share link when one is returned, and asks VersionTool about the data version. A remote
	 * version of 0 is treated as unreachable and shows the alert; otherwise it either asks about
	 * the SQLite update or goes straight to the image update.
	 */
	private void checkUpdate()
	{
		if(appWillBeUpdate == null || appWillBeUpdate == false)
		{
			if(googleWillBeLogin == false)
			{
				
				if(updateThread != null)
				{
					updateThread.interrupt();
				}
				// Step.2.1 : check if sqlite need update or photo need download, show dialog
				downloadWord.setText(getString(R.string.download_check));
				Thread checkUpdateThread = 
						new Thread(
							new Runnable()
							{
								public void run(){
									if(mAlertDialog != null) mAlertDialog.dismiss();
									// Reset before each run so percentages restart from 0 instead
									// of adding onto an earlier run's totals.
									lengthOfLoadImageFile = 0;
									progressCount = 0;    
									String newLink = MobileApi.getShareAppUrl(getApplicationContext());
									if(newLink != null && !"".equals(newLink)){
										PreferenceUtility.saveSettingValue(LogoPage_Ver24.this, "ShareAppLink", newLink);
									}
									VersionTool version = VersionTool.getVersionTool(getApplicationContext());
									boolean askUpdateSqlite = version.checkDataVersionWillBeUpdate_Ver24();
									int versionOrStatus = version.getRemoteDataVersion_Ver24().getVersion();
									if( versionOrStatus == 0 ){
										updateDisplay.sendEmptyMessage(CAN_NOT_DOWNLOAD_DATA_ALERT);
									}
									else if(askUpdateSqlite)
									{
										updateDisplay.sendEmptyMessage(ASK_UPDATE_SQLITE);
									}
									else
									{
										updateDisplay.sendEmptyMessage(UPDATE_DATA);
									} 
								}          		
							}
						);
				checkUpdateThread.start();
			}
		} 
	}
	
	/**
	 * Main-looper handler that turns worker codes into dialogs or new workers. It ignores messages
	 * once the activity is finishing, so no dialog is shown on a closing screen.
	 */
	private Handler updateDisplay = new Handler(Looper.getMainLooper()){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(isFinishing()) return;
			
			switch(msg.what)
			{
				case ASK_UPDATE_SQLITE: 
					// Set before the dialog appears, so the image step later skips its own
					// question.
					isAskedUpdate = true;
					mAlertDialog = DialogTool.showTwoButtonDialog( 
							LogoPage_Ver24.this,
							R.string.alert_dialog_title,
							R.string.update_ask,
							R.string.ok_button,
							new Runnable(){

								@Override
								public void run() {
									downloadWord.setText(getString(R.string.download_word));
									updateThread = new Thread(updateSQLiteProgress);
									updateThread.start();
								}
								
							},
							R.string.cancel_button,
							new Runnable(){

								@Override
								public void run() {
									downloadWord.setText("");
									// Declining the SQLite update skips all data work and goes
									// straight to the main page.
									updateComplete.run();
								}
								
							}
					);
					break;  
				// For this case and the next two, a worker is blocked in wait. OK runs
				// updateNotify and Cancel runs updateInterrupt, which ends the run and opens the
				// main page.
				case ASK_UPDATE_PHOTO:
					mAlertDialog = DialogTool.showTwoButtonDialog( 
							LogoPage_Ver24.this,
							R.string.alert_dialog_title,
							R.string.update_ask,
							R.string.ok_button,
							updateNotify,
							R.string.cancel_button,
							updateInterrupt
					);
					break;  
				case ASK_IMAGE:
					mAlertDialog = DialogTool.showTwoButtonDialog( 
							LogoPage_Ver24.this,
							R.string.alert_dialog_title,
							R.string.download_ask,
							R.string.ok_button,
							updateNotify,
							R.string.cancel_button,
							updateInterrupt
					);
					break;  
				case ASK_SQLITE:  
					mAlertDialog = DialogTool.showTwoButtonDialog( 
							LogoPage_Ver24.this,
							R.string.alert_dialog_title,
							R.string.download_ask,
							R.string.ok_button,
							updateNotify,
							R.string.cancel_button,
							updateInterrupt
					);
					break;  
				case UPDATE_DATA:
					// Each image run gets a new thread, and the field is replaced so waits,
					// notifies and interrupts all target it.
					updateThread = new Thread(updateDataProgress);
					updateThread.start();
					break;  
				case UPDATE_COMPLETE:
					// Tests the current updateThread's flag, so a run that was cancelled or paused
					// does not navigate a second time.
					if( ! isUpdateThreadInterrupted() )
					{
						downloadWord.setText("");
						updateComplete.run();
					}  
					break;
				case CAN_NOT_DOWNLOAD_DATA_ALERT:
					// Its single button continues to the main page with whatever data is already
					// local.
					mAlertDialog = DialogTool.showOneButtonDialog(
							LogoPage_Ver24.this,
							R.string.alert_dialog_title,
							R.string.canNotDownloadData,
							R.string.ok_button,
							new Runnable(){
		
								@Override
								public void run() {
									goMainPage();
								}
								
							}
					);
				break;
			}
			
		}
		
	};
	
	private Runnable updateComplete = new Runnable(){ 
		
		@Override
		public void run() {
			goMainPage();
		}
		
	};
	
	/**
	 * Saves the locale codes, opens MainActivity and finishes this screen; the fade applies to
	 * that transition.
	 */
	private void goMainPage() {
		saveLocaleValue();
		Intent intent = new Intent();   
		intent.setClass(LogoPage_Ver24.this, MainActivity.class);
		LogoPage_Ver24.this.startActivity(intent);
		LogoPage_Ver24.this.finish();
		overridePendingTransition(R.anim.fade_in,R.anim.hold);
	}
	
	/**
	 * Returns true when a network is connected. Otherwise it shows the no-network dialog and
	 * returns false. That dialog's action checks again and starts the status check if the network
	 * is back. If not, it waits one animation length off the UI thread, stops the animation and
	 * opens the main page with local data.
	 */
	private boolean checkNetWork() {
		
		if( mAlertDialog != null) mAlertDialog.dismiss();
		boolean ok = false;
		if(NetworkTool.checkNetworkConnected(getApplicationContext()) ){
			ok = true;
		}
		else{
			mAlertDialog = DialogTool.showNoNetWorkDialog(this,
					new Runnable(){

						@Override
						public void run() {
							boolean networkConnected = NetworkTool.checkNetworkConnected(
									getApplicationContext());
							if(networkConnected){
								executeCheckStatusAndUpdateData();
							}
							else{
								new AsyncTask<Void, Void, Void>(){

									@Override
									protected Void doInBackground(Void... data) {
										SystemClock.sleep(mLoadingAnimation.getTotalTime());
										return null;
									}
									
									@Override
									protected void onPostExecute(Void result) {
										super.onPostExecute(result);
										mLoadingAnimation.stop();
										goMainPage();
									}
									
								}.execute();
							}
						}
					}
			);
		}
		
		return ok;
		
	}

	/**
	 * Both actions of the alert dismiss it, finish the activity and end the process with
	 * System.exit.
	 */
	private void exitApp(int msg) {
		final Runnable exitApp = new Runnable(){

			@Override
			public void run() {
				if(mAlertDialog != null) mAlertDialog.dismiss();
				LogoPage_Ver24.this.finish();
				System.exit(android.os.Process.myPid());
			}
			
		};
		if(mAlertDialog != null) mAlertDialog.dismiss();
		mAlertDialog = DialogTool.showAlertDialog(
				this,
				R.string.alert_dialog_title,
				msg,
				exitApp,
				exitApp
		);
		
	}   

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppCrashHandler appCrashHandler = AppCrashHandler.getInstance();
		// The crash handler is installed before anything else can fail.
		appCrashHandler.init(this);
		
		try { 
	           // Class.forName initializes the class here on the UI thread, so its static
	           // initializers run on this thread rather than on whichever thread first uses it.
	           Class.forName("com.tordera.brandapp.tool.AsyncTask"); 
	        } catch(ClassNotFoundException e) {
	        } 
		
		setContentView(R.layout.logo);    

		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		downloadWord = (TextView)findViewById(R.id.downloadWord);
		mLoadingAnimation = LoadingAnimationHelper.buildLogoLoadingAnimation(this);

		mLoadingAnimation.init(this);
		setCurrentLocale();
		// Done in onCreate so this cleanup runs once per screen instance, not on every resume.
		createFolderAndDeleteFile();
	}
	
	private void setCurrentLocale() {
		
		Application context = this.getApplication();
		String currentCountryCode = CountryHelper.getCurrentCountryCode(context);
		Trace.debug(TAG, "getCurrentCountryCode:"+currentCountryCode);
		LocaleTool localeTool = LocaleTool.getInstance(context);
		localeTool.setLocale(currentCountryCode);

	}
	
	/**
	 * Every resume reruns the whole sequence, including after returning from sync settings. The
	 * order matters: the local data version check, the bundled database copy and the video table
	 * check all finish before any network check or download.
	 */
	@Override
	protected void onResume() {
		super.onResume(); 
		isIntent = false;
		isUserLeave = false;
		// Cleared here because interrupted downloads may have advanced it during the last visit.
		progressCount = 0;
		if(MyApplication.class.isInstance( getApplicationContext() ))
		{   
			MyApplication appCaller = (MyApplication)getApplicationContext();
			if(appCaller.getMainActivity() != null)
			{
				// Full-screen mode is turned off on an existing main activity, if the application
				// has one.
				ScreenTool.cancelFullScreen(appCaller.getMainActivity());
			}
		} 
		mLoadingAnimation.start();

		VersionTool version = VersionTool.getVersionTool(getApplicationContext());
		version.checkLocalData_Ver24();

		checkLocalSqliteExists();
		checkProductVideoTableExists();
		
		if( checkNetWork() )
		{
			executeCheckStatusAndUpdateData();
		}
		
	}
	
	private void checkLocalSqliteExists() 
	{
		AppRecordDAO dao = AppRecordDAO.getInstance(getApplicationContext());
		if( !dao.isLocalSqliteExists() )
		{
			copyAssetsFileToInternal();
		}
	}
	
	/**
	 * A failed copy leaves no usable database, so the exit dialog is shown instead of continuing.
	 */
	private void copyAssetsFileToInternal()
	{
		try
		{
			FileTool.getInstance(getApplicationContext()).copyAssetsFileToInternal_Ver24();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			exitApp(R.string.exit_app);
		}
	}
	
	/**
	 * A database without the product video table is treated as outdated: the local data version is
	 * cleared and the bundled database is copied again.
	 */
	private void checkProductVideoTableExists() 
	{
		AppRecordDAO dao = AppRecordDAO.getInstance(getApplicationContext());
		if( !dao.isProductVideoTableExists() )
		{
			// 再次載入所有資料
			VersionTool.getVersionTool(getApplicationContext()).clearLocalData_Ver24();
			copyAssetsFileToInternal();
			Trace.debug(TAG, "isProductVideoTableExists:"+dao.isProductVideoTableExists());
		}
	}

	/**
	 * Pausing dismisses the dialog and interrupts the worker so download loops stop at their next
	 * check and any wait ends. The screen finishes only when the user left on their own
	 * (onUserLeaveHint) and not through this activity's own startActivity.
	 */
	@Override
	protected void onPause() {
		if(mAlertDialog != null)
		{
			mAlertDialog.dismiss();
		}
		if(updateThread != null)
		{
			updateThread.interrupt(); 
		}
		if(isUserLeave && !isIntent) 
		{
			finish();
		}
		super.onPause();	
	} 
	
	@Override
	protected void onDestroy() {
			super.onDestroy();   
			mLoadingAnimation.stop(); 
	} 

	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	 
	/**
	 * Left empty so Back cannot close the splash while data is being prepared.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		isUserLeave = true;
	}
	
	/**
	 * Makes sure the hidden .iit folder exists on external storage and deletes any leftover
	 * photo.jpg in it; mkdir creates only that last folder.
	 */
	private void createFolderAndDeleteFile() {
			
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/.iit/";   
		File folder = new File(path);
		if(!folder.exists())
		{
			folder.mkdir();
		}
		File photoFile = new File(folder.getAbsolutePath()+"/photo.jpg");
		if(photoFile.exists())
		{
			photoFile.delete();
		}
		
	}


	private void saveLocaleValue() {
		
		// Stores the current country and language codes through LocaleTool, so the main page
		// starts with the locale chosen here.
		LocaleTool localeTool = LocaleTool.getInstance(this);
		localeTool.updateCountryCode();
		localeTool.updateLanguageCode();
		
	}
	
}
