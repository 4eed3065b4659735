/*
 * Shows a swipeable pager of photos packaged as assets, listed by the Gallery213035_photo_files
 * string array, with a caption toggle and menu actions to share a photo or set it as wallpaper.
 * Sharing copies the asset into the app's internal files directory and sends a file-provider Uri
 * through an ACTION_SEND chooser. Setting wallpaper goes through checkPermissionThenSet, which
 * asks for write-storage permission with request code 2 and calls setWallpaper for the current
 * page once permission is held, either at once or from onRequestPermissionsResult. Caption
 * visibility lives in captionsShown: it is saved under "CaptionState" and pushed into live
 * fragments through the adapter's weak-reference map. A receiver registered in onCreate and
 * unregistered in onDestroy shows a success toast on a wallpaper change only while
 * wallpaperPending is set.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery213035_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Starts at -1; the menu handlers read the pager's current item into locals of the same name.
	 */
	int selectedIndex = -1;
	/**
	 * Set to 2 in checkPermissionThenSet and used as the request code from the rationale dialog,
	 * matching case 2 in onRequestPermissionsResult.
	 */
	private int writePermissionRequest;
	/**
	 * True only when LicenseCheck.isLicensed() returns false at construction; it gates both menus'
	 * wallpaper entries and setWallpaper.
	 */
	private boolean wallpaperEnabled = !LicenseCheck.isLicensed();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before a direct WallpaperManager.setStream and cleared by the receiver or on
	 * failure, so only changes this activity started produce the toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Overwritten in onCreate from saved state, or from captionsEnabled on a fresh start.
	 */
	private boolean captionsShown = captionsEnabled;

	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {			
			// ACTION_WALLPAPER_CHANGED fires for any wallpaper change, so the flag keeps the toast
			// to requests made here.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Both are created in onCreate; the menu, pager and permission callbacks assume that has
	 * already run.
	 */
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	

	private Uri saveWallpaperFile(int position, boolean wallpaperSetRequest) {
		String sourcePath = getPhotoPath(position);

		Uri resultUri = null;

		if (sourcePath != "") {
			Uri sourceUri = Uri.parse(sourcePath);
			if (sourceUri != null) {
				String filename = sourceUri.getLastPathSegment();
				String ext = filename.substring(filename.lastIndexOf("."));

				// rename wallpaper files for nicer filenames
				if (wallpaperSetRequest) {
					if (filename != null && !"".equals(filename)) {
						ext = filename.substring(filename.lastIndexOf("."));
						// Example: asset "sunset.png" keeps ".png" and is saved as wallpaper.png,
						// or wallpaper1.png if that name is taken.
						filename = "wallpaper";
					}
					else {
						filename = "wallpaper";
						ext = ".jpg";
					}
				}
				else {
					// set default extension for filename
					if (filename == null || "".equals(filename)) {
						filename = "image";
						ext = ".jpg";
					}
				}

				// get local directory
				File savelocation = null;

				// From API 8 the public Pictures directory is asked for; older builds build the
				// same path by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO )
				{
					savelocation = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ), File.separator + "Black Art Wallpaper");
				}
				else{
					savelocation = new File(Environment.getExternalStorageDirectory() + File.separator +"Pictures" + File.separator +  "Black Art Wallpaper");}


				if (!savelocation.exists()) {
					savelocation.mkdirs();
				}

				String path = savelocation.getAbsolutePath();
				if (path != null) {
					path = uniqueFileUri(path, filename, ext);
				}

				File saveFile = null;

				if (path != null) {
					resultUri = Uri.parse(path);
					if (resultUri != null) {
						saveFile = new File(resultUri.getPath());
					}
				}

				if (saveFile != null) {
					try {
						// openFd needs the asset to be stored uncompressed in the package;
						// otherwise it throws an IOException, which lands in the catch below.
						AssetFileDescriptor fd = getResources().getAssets().openFd(sourcePath);
						copyAsset(fd, saveFile);
						// refresh photo gallery
						this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
					} catch (IOException e) {
						e.printStackTrace();
						// No copy is left for setWallpaper to offer.
						saveFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		return resultUri;
	}

	private static String uniqueFileUri(String path, String basename, String extension) {
		int appendix = 0;
		File save = new File(path, basename + extension);

		while(save.exists()) {
			++appendix;
			save = new File(path, basename + appendix + extension);
		}

		return ("file://"+ path + File.separator + save.getName());
	}

	/**
	 * Positions outside the adapter are ignored, so onPageScrolled can pass position + 1 on the
	 * last page. instantiateItem hands back the pager's existing fragment for that position, or
	 * creates one.
	 */
	private void updateFragment(int position, boolean captionsShown, boolean animate) {
		if (position < 0 || position >= pagerAdapter.getCount()) {
			return;
		}

		PhotoViewerFragment p = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
		if (p != null) {
			p.setCaptionsShown(captionsShown, animate);
		}
	}

	/**
	 * Copies in 8 KB chunks; any IOException is printed and rethrown to the caller. Closing the
	 * buffered output flushes its final bytes, so the file is complete only after the finally
	 * block.
	 */
	private static void copyAsset(AssetFileDescriptor fd, File saveFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {			
			in = new BufferedInputStream(fd.createInputStream());			
			out = new BufferedOutputStream(new FileOutputStream(saveFile));

			byte[] b = new byte[8192];
			int read;
			while ((read = in.read(b)) != -1) {
				out.write(b, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();	
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}




	/**
	 * Each call writes a fresh copy named by the current millisecond plus the asset's extension,
	 * for example "<millis>.png". Any exception while copying or building the Uri makes it return
	 * null, and callers then start nothing.
	 */
	private Intent buildShareIntent(int position)
	{
		if (shareEnabled == true) {
			final Intent parentIntent = new Intent(Intent.ACTION_SEND);
			parentIntent.setType("image/*");

			// Copy file from assets so it can be shared through the file provider
			String sourcePath = getPhotoPath(position);

			if (sourcePath != "") {
				String ext = sourcePath.substring(sourcePath.lastIndexOf("."));
				String filename = System.currentTimeMillis() + ext; // create unique time stamped filename
				File save = new File(getFilesDir(), filename);

				try (InputStream is = getAssets().open(sourcePath);
						FileOutputStream fos = new FileOutputStream(save)) {
					byte[] buffer = new byte[1024];

					while (true) {
						int readCount = is.read(buffer, 0, buffer.length);
						// Stops as soon as read returns 0 or -1.
						if (readCount > 0) {
							fos.write(buffer, 0, readCount);
						} else {
							break;
						}
					}

					Uri savedFile = FileProviderWrapper.getUriForFile( getApplicationContext(), getPackageName() + ".provider", save);

					// The read grant lets the chosen app open the content Uri without its own
					// storage access.
					parentIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					parentIntent.putExtra(Intent.EXTRA_STREAM, savedFile);

					return parentIntent;
				} catch (Exception e) {
					return null;
				}
			}
		}

		return null;
	}

	/**
	 * Returns null when sharing is off or the send intent could not be built.
	 */
	private Intent createShareChooser(int position)
	{
		if (shareEnabled == true) {

			Intent parent = buildShareIntent(position);

			if (parent != null)
			{
				return Intent.createChooser(parent, getString(R.string.share_using));
			}
		}

		return null;
	}

	/**
	 * Maps a pager index to an asset path by prefixing the gallery folder to that entry of the
	 * photo_files array. An out-of-range index gives "", which every caller treats as "nothing to
	 * do".
	 */
	private String getPhotoPath(int position) {
		String[] photoPaths = getResources().getStringArray(R.array.Gallery213035_photo_files);

		if (position < 0 || position >= photoPaths.length || photoPaths[position] == "") {
			return "";
		}

		// getItem builds the same prefix, so the two must stay in step.
		return "Gallery213035/gallery_1020266_732456_213035/" + photoPaths[position];
	}

	/**
	 * Below API 9 (unless legacy mode) the asset is streamed straight into WallpaperManager.
	 * Otherwise the file is saved, a MediaStore Uri is found or inserted, and a "Set as" chooser
	 * is offered. When no app can handle it, the code falls back to the wallpaper settings or to a
	 * direct setStream.
	 */
	private void setWallpaper(int position) {

		if (wallpaperEnabled != true)
			return;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PermissionHelper.canUseStreamWallpaper()) {
			String sourcePath = getPhotoPath(position);

			if (sourcePath != "") {
				try {
					// Set before setStream so the change broadcast that follows finds it already
					// true.
					wallpaperPending = true;
					InputStream is = getResources().getAssets().open(sourcePath);
					WallpaperManager manager = WallpaperManager.getInstance(this);
					manager.setStream(is);
					is.close();
					return;
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
		else {
			if (wallpaperEnabled != true)
				return;

			String sourcePath = getPhotoPath(position);
			if (sourcePath != "")	{				
				// wallpaperEnabled is true on this path, so the copy is saved under the
				// "wallpaper" name.
				Uri wallpaperUri = saveWallpaperFile(position, wallpaperEnabled);

				Uri contentUri = null;

				File file = new File(wallpaperUri.getPath());
				String absolutePath = file.getAbsolutePath();

				// Looks for an existing MediaStore row whose DATA column equals the saved file's
				// absolute path, so a path already indexed reuses its id.
				Cursor cursor = getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String [] {MediaStore.Images.ImageColumns._ID}, 
						MediaStore.Images.ImageColumns.DATA + "=? ",
						new String[] {absolutePath}, null);

				if (cursor != null && cursor.moveToFirst()) 
				{	
					int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
				
					int id = cursor.getInt(idIndex);
					// Example: row id 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
					contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				} 
				else if (file.exists()) 
				{
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, absolutePath);	
					contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}

				if (cursor != null) {
					cursor.close();
				}

				if (contentUri != null) {					
					// enable "Set As" checks for eligible application support
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(contentUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);

					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// The chooser is started with NEW_TASK.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException e) {

						if (PermissionHelper.canOpenSettings()) {
							PermissionHelper.openSettings(this);
							return;
						}

						try {

							if (sourcePath != "") {
								try {
									wallpaperPending = true;
									InputStream is = getResources().getAssets().open(sourcePath);
									WallpaperManager manager = WallpaperManager.getInstance(this);
									manager.setStream(is);
									is.close();
									return;
								} catch (IOException e2) {
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						} catch (NullPointerException ex) {

						}
					}
				}
			}
		}
	}

	/**
	 * With permission already granted, the wallpaper is set for the current page at once.
	 * Otherwise a rationale dialog whose OK button requests permission is shown, or permission is
	 * requested directly; the result arrives in onRequestPermissionsResult.
	 */
	private void checkPermissionThenSet()
	{

		writePermissionRequest  = 2;

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				// Setup the message and show the dialog
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button is handled, so Cancel just dismisses the
						// dialog.
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							ActivityCompat.requestPermissions(Gallery213035_Content.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									writePermissionRequest);
							break;
						}
					}
				};

				new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener)
				.create()
				.show();


			}
			else
			{
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						2);
			}
		}
		else
		{
			setWallpaper(pager.getCurrentItem());
		}
	}

	/**
	 * Items are told apart by group id, 1 for wallpaper and 3 for share, because every item uses
	 * id 0.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo ) {
		super.onCreateContextMenu(menu, view, menuInfo);

		menu.setHeaderTitle( R.string.photo_context_menu_title );

		if (wallpaperEnabled == true) {
			menu.add( 1, 0, 0, R.string.photo_context_menu_wallpaper );
		}
		if (shareEnabled == true) {
			menu.add( 3, 0, 0, R.string.photo_context_menu_share );
		}
	}

	@Override
	public boolean onContextItemSelected( MenuItem item )
	{
		int selectedIndex = pager.getCurrentItem();

		if( selectedIndex == -1 )
		{
			// Nothing was selected, so we don't do anything. We must call the super.
			return super.onContextItemSelected( item );
		}

		switch( item.getGroupId() )
		{

		case 1:

			if (wallpaperEnabled != true)
				break;

			checkPermissionThenSet();

			break;

		// Group 2 is consumed without action; onCreateContextMenu adds no item in that group.
		case 2:

			break;

		case 3:
			if (shareEnabled == true) {				
				Intent chooser = createShareChooser(selectedIndex);
				
				if (chooser != null) {
					startActivity(chooser);
				}
			}

			break;

		default:

			return super.onContextItemSelected( item );
		}

		return true;
	}

	/**
	 * Removes the captions and wallpaper items from the inflated menu when they are disabled, then
	 * adds a share item under R.id.share so the share case in onOptionsItemSelected matches it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {

			if (captionsEnabled != true) {
				menu.removeItem(R.id.captions);
			}

			if (wallpaperEnabled != true) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		MenuItem menuItem = null;

		if (shareEnabled == true) {
			menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (menuItem != null) {
				menuItem.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
				menuItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();

		switch(itemId) {
		case R.id.captions:
			// The current page animates the change; other live pages are updated without
			// animation. Pages destroyed meanwhile have cleared references and pick up
			// captionsShown through getItem when they are rebuilt.
			captionsShown = !captionsShown;
			int selectedIndex = pager.getCurrentItem();
			updateFragment(selectedIndex, captionsShown, true);

			for (int i = 0; i < pagerAdapter.getCount(); ++i) {
				Fragment fragment = null;
				WeakReference<Fragment> weakReference = pagerAdapter.fragments.get(i);
				if (weakReference != null) {
					fragment = weakReference.get();
				}
				PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
				if (i != selectedIndex && photoFragment != null) {
					photoFragment.setCaptionsShown(captionsShown, false);
				}
			}

			return true;
		case R.id.set_as_wallpaper:

			checkPermissionThenSet();
			return true;

		case R.id.share:
			int currentIndex = pager.getCurrentItem();			
			Intent chooser = createShareChooser(currentIndex);
			if (chooser != null) {
				startActivity(chooser);
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The page count is the length of photo_files; getItem reads the titles and captions arrays at
	 * the same index, so both must be at least that long. The fragments map keeps weak references
	 * keyed by position, so menus can reach live pages without keeping destroyed ones in memory.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		Map<Integer, WeakReference<Fragment>> fragments = 
				new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			Resources resources = getResources();
			if (resources != null) {
				String[] photoFiles = resources.getStringArray(R.array.Gallery213035_photo_files);
				String[] photoTitles = resources.getStringArray(R.array.Gallery213035_photo_titles);
				String[] photoCaptions = resources.getStringArray(R.array.Gallery213035_photo_captions);
				if (photoFiles != null && photoTitles != null && photoCaptions != null) {
					// Passing the current captionsShown makes each newly created page match the
					// toggle.
					return PhotoViewerFragment.newInstance("Gallery213035/gallery_1020266_732456_213035/" + photoFiles[index], photoTitles[index], photoCaptions[index], captionsShown, viewerPrefs	);					
				}
			}
			return null;
		}

		@Override
		public int getCount() {
			return getResources().getStringArray(R.array.Gallery213035_photo_files).length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The reference is cleared but the map entry stays, so later lookups for this position
			// get null.
			WeakReference<Fragment> weakReference = fragments.get(position);
			if (weakReference != null) {
				weakReference.clear();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);			
			if (obj != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) obj;

				// Runs on every instantiateItem call, including the repeated ones from
				// updateFragment, each time replacing the stored reference.
				WeakReference<Fragment> weakReference = fragments.get(position);
				if (weakReference != null) {
					weakReference.clear();
				}

				fragments.put(position, new WeakReference<Fragment>(fragment));
			}
			return (obj);
		}
	}

	@Override
	public String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public void loadAds() {
		super.loadAds();
		AdHelper.load(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}

	@Override
	protected final String getScreenName() {
		return "Photo";
	}

	@Override
	protected final boolean shouldShowAds() {
		return true;
	}

	@Override
	protected final boolean isAdReady() {
		// Delegates to the static settingsHelper shared by every instance of this activity,
		// passing "none".
		return settingsHelper.isReady(this, "none");
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery213035_activity_title);
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_main);
	}

	/**
	 * Maps the two Unpinned detail styles to their Pinned counterparts; any other theme passes
	 * through unchanged.
	 */
	@Override
	protected final int getThemeId() {
		int selectedTheme = super.getThemeId();

		if (selectedTheme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			selectedTheme = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (selectedTheme == R.style.DetailOverrides_UnpinnedNoImage) {
			selectedTheme = R.style.DetailOverrides_PinnedNoImage;
		}

		return selectedTheme;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private static AndromoActivity.SettingsHelper settingsHelper = new AndromoActivity.SettingsHelper();

	/**
	 * When true, onCreate honours an "index_position" extra in the launching intent.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Must be set before the adapter is attached, because getItem passes it to every new page.
	 */
	private ViewerPrefs viewerPrefs = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		applyTheme();

		// When saved state lacks the key, captions default to shown.
		captionsShown = (savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled);

		viewerPrefs = ViewerPrefs.getInstance(this);

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);		
		registerReceiver(wallpaperReceiver, intentFilter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = findViewById(R.id.pager);		

		//add page margin
		pager.setPageMargin(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

		pager.setAdapter(pagerAdapter);

		pager.setOnPageChangeListener(this);

		if (useIntentIndex == true) {
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();

			int index = -1;

			if (extras != null) {
				index = extras.getInt("index_position", -1);
			}

			// -1 means no extra was given; otherwise the pager jumps to that page without
			// animation.
			if (index != -1) {	
				pager.setCurrentItem(index, false);
			}
		}

		AdHelper.load(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (outState != null) {
			outState.putBoolean("CaptionState", captionsShown);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Restored before super, so it is in place before the fragment state restored by super
			// is handled.
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();	
		// Pairs with the registration in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}


	// Page change callbacks from the pager
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float percentOffset, int offsetPixels) {
		// Both pages on screen during a swipe are refreshed; on the last page the second call is
		// ignored by updateFragment.
		updateFragment(position, captionsShown, false);
		updateFragment(position + 1, captionsShown, false);
	}

	@Override
	public void onPageSelected(int position) {		
		pager.pageListener = null;
		updateFragment(position, captionsShown, false);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 2:
		{
			// Only a grant sets the wallpaper, using whichever page is current when the result
			// arrives; a denial does nothing.
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				
				int index = pager.getCurrentItem();
				setWallpaper(index);

			}

			return;
		}
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
