/*
 * Shows the photo assets of one gallery as a grid of thumbnails, opens a detail screen on a tap,
 * and offers a long-press menu to set a photo as wallpaper or to share it. onCreate sizes the
 * columns from the display and attaches GalleryAdapter, whose view holders send taps to openPhoto
 * and build the context menu whose group ids onContextItemSelected dispatches on. A wallpaper
 * request first needs storage write permission; while it is asked for, the position waits in
 * pendingItemPosition and onRequestPermissionsResult resumes applyWallpaper with it. The
 * wallpaperPending flag, set just before a direct stream to WallpaperManager, lets the receiver
 * registered in onCreate and unregistered in onDestroy show one success toast when the system
 * reports the change.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery213035 extends AndromoActivity implements PhotoClickListener
{
	/**
	 * Gates both the Share menu entry and sharePhoto; it is static so the static view holder can
	 * read it too.
	 */
	private static boolean shareEnabled = true;
	/**
	 * True from just before a WallpaperManager.setStream call until the next wallpaper-changed
	 * broadcast or a failed stream, so each direct request yields at most one success toast.
	 */
	private boolean wallpaperPending = false;
	GalleryAdapter adapter;
	/**
	 * -1 marks the theme as not yet resolved; onCreate resolves it once.
	 */
	int themeId = -1;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	private int selectedIndex = -1;
	private int columnWidth = 0, columnCount = 0;
	/** The type of layout to use for the recycler view (grid or list). */
	private int layoutType = 1; // 0 = LinearLayout, 1 = GridLayout

	/**
	 * Request code read by the rationale dialog's listener; onContextItemSelected sets it to 2,
	 * matching the case in onRequestPermissionsResult.
	 */
	int permissionRequestCode;
	/**
	 * Adapter position of the photo whose wallpaper request is waiting on the permission answer.
	 */
	private int pendingItemPosition;

	/**
	 * The negation of LicenseCheck.isLicensed(), read once when the class loads; it gates the
	 * wallpaper menu entry, the menu handler and applyWallpaper, and is static so the view holder
	 * can read it.
	 */
	private static boolean wallpaperEnabled = !LicenseCheck.isLicensed();

	/**
	 * Shared by every instance; isAdReady queries it with the placement name "none".
	 */
	private static AndromoActivity.AdHelper adHelper = new AndromoActivity.AdHelper();

	/**
	 * Saves a photo to a local device and returns its URI (includes file:// protocol).
	 *
	 * @param itemIndex Index of the image in the list to export/save.
	 * @param isWallpaper True if image is being saved for wallpaper usage.
	 * @return Uri to the photo (file:// URI), or null if the photo has no path.
	 */
	private Uri exportPhoto(int itemIndex, boolean isWallpaper)
	{
		String photoName, fileExt;
		File photoTargetPath = null;

		// Get the photo name from the string array
		String existingPhotoPath = getPhotoPath(itemIndex);

		Uri newFileUri = null;
		// A blank array entry yields "" from getPhotoPath, so nothing is copied and null is
		// returned.
		if (existingPhotoPath != "")
		{
			Uri existingPhotoUri = Uri.parse(existingPhotoPath);

			if (existingPhotoUri != null)
			{
				String lastPathSegment = existingPhotoUri.getLastPathSegment();
				// The extension keeps its dot, e.g. "sunset.jpg" gives ".jpg".
				String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));

				// Wallpaper copies all share the base name "wallpaper", so repeated exports become
				// wallpaper.jpg, wallpaper1.jpg and so on; other exports use the asset's own last
				// segment as the prefix.
				if (isWallpaper)
				{
					if (lastPathSegment == null || "".equals(lastPathSegment))
					{
						photoName = "wallpaper";
						fileExt = ".jpg";
					}
					else
					{
						photoName = "wallpaper";
						fileExt = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
					}
				}
				else
				{
					if (lastPathSegment == null || "".equals(lastPathSegment))
					{
						photoName = "image";
						fileExt = ".jpg";
					}
					else
					{
						photoName = lastPathSegment;
						fileExt = extension;
					}
				}

				String photoStoragePath;
				// From API 8 the public Pictures directory is used; older devices build the same
				// Pictures path under the external storage root, and both end in the app's own
				// subfolder.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
					photoStoragePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Black Art Wallpaper").getAbsolutePath();
				else
					photoStoragePath = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Black Art Wallpaper";

				File photoStorageDirectory = new File(photoStoragePath);

				if (!photoStorageDirectory.exists())
					photoStorageDirectory.mkdirs();

				String existingPhotoDirectoryName = photoStorageDirectory.getAbsolutePath();
				if (existingPhotoDirectoryName != null)
					existingPhotoDirectoryName = uniqueFileName(existingPhotoDirectoryName, photoName, fileExt);

				if (existingPhotoDirectoryName != null)
				{
					Uri destinationPhotoUri = Uri.parse(existingPhotoDirectoryName);

					if (destinationPhotoUri != null)
					{
						photoTargetPath = new File(destinationPhotoUri.getPath());
					}

					newFileUri = destinationPhotoUri;
				}

				if (photoTargetPath != null)
				{
					try
					{
						// AssetFileDescriptor.openFd only works for assets stored uncompressed in
						// the APK. On a failure the partial copy is removed and the user told, and
						// the URI built above is still returned.
						copyAsset(getResources().getAssets().openFd(existingPhotoPath), photoTargetPath);

						// The media scanner broadcast lets gallery apps and MediaStore pick up the
						// new file.
						final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFileUri);

						sendBroadcast(intent);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						photoTargetPath.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		return newFileUri;
	}

	private static String uniqueFileName(String directory, String prefix, String extension)
	{
		int inc = 0;
		String fileName = prefix + extension;
		File f = new File(directory, fileName);

		while (f.exists())
		{
			fileName = prefix + (++inc) + extension;
			f = new File(directory, fileName);
		}

		return "file://" + directory + File.separator + fileName;
	}

	/**
	 * Copies the asset into destFile in 8 KB chunks; an IOException is printed and rethrown so
	 * exportPhoto can delete the partial file and tell the user.
	 */
	private static void copyAsset(AssetFileDescriptor srcFd, File destFile) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		try
		{
			byte[] buffer = new byte[8 * 1024]; // 8K buffer
			in = new BufferedInputStream(srcFd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destFile));
			int numRead;
			while ((numRead = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, numRead);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();

				if (out != null)
					out.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps a position to its asset path by way of the Gallery213035_photo_files array, while the
	 * adapter lists Gallery213035_photo_index_files, so both arrays are indexed by the same
	 * position. A blank entry maps to "".
	 */
	private String getPhotoPath(int photoIndex)
	{
		String[] photoArray = getResources().getStringArray(R.array.Gallery213035_photo_files);
		if (photoArray[photoIndex] != "")
			return "Gallery213035/gallery_1020266_732456_213035/" + photoArray[photoIndex];
		else
			return "";
	}

	/**
	 * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

	/**
	 * Sets a photo as wallpaper by one of two routes: streaming the asset straight into
	 * WallpaperManager, or exporting a copy and handing its MediaStore URI to a "set as" chooser.
	 * Does nothing while wallpaperEnabled is false.
	 */
	private void applyWallpaper(int photoIndex)
	{
		if (!wallpaperEnabled)
			return;

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD)
		{
			// Below Android 2.3, set the wallpaper directly from the asset stream.

			if (!PermissionHelper.canUseStreamWallpaper())
			{
				String photoPath = getPhotoPath(photoIndex);

				if (photoPath != "")
				{
					try
					{
						// The flag is raised before setStream so the change broadcast finds it,
						// and lowered again if the asset cannot be read.
						wallpaperPending = true;
						InputStream photoStream = getResources().getAssets().open(photoPath);
						WallpaperManager manager = WallpaperManager.getInstance(this);
						manager.setStream(photoStream);
						photoStream.close();
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}

				// Returns even for a blank path, so the export route is never reached on this
				// branch.
				return;
			}
		}

		// Otherwise save the photo to local storage and let the user pick an app to set it as wallpaper.

		if (wallpaperEnabled)
		{
			String photoPath = getPhotoPath(photoIndex);

			if (photoPath != "")
			{
				// Save the photo to external storage.
				Uri photoUri = exportPhoto(photoIndex, true);

				File original = new File(photoUri.getPath());
				final String originalPath = original.getAbsolutePath();

				// Query MediaStore to find existing copies of the file.
				ContentResolver resolver = this.getContentResolver();
				String columns[] = {BaseColumns._ID};
				String order = null;
				String selection = MediaColumns.DATA + "=? ";
				String selectionArgs[] = {originalPath};
				// Looks the exported file up by its absolute path in the DATA column to reuse an
				// existing MediaStore row.
				Cursor cursor = resolver.query(Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, order);

				int imageId = -1;

				Uri newPhotoUri = null;

				// Use existing URI if possible (prevents duplicate items in MediaStore).
				if (cursor != null && cursor.moveToFirst())
				{
					imageId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
					newPhotoUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
				}
				// If this copy of the original image was not found within the MediaStore, insert now.
				else if (original.exists())
				{
					ContentValues values = new ContentValues();
					values.put(MediaColumns.DATA, originalPath);
					newPhotoUri = resolver.insert(Media.EXTERNAL_CONTENT_URI, values);
				}

				if (cursor != null)
					cursor.close();

				// With no MediaStore URI the request ends silently.
				if (newPhotoUri != null)
				{
					Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					wallpaperIntent.setDataAndType(newPhotoUri, "image/*");
					wallpaperIntent.putExtra("mimeType", "image/*");
					// The grant flags let the app picked from the chooser open the content URI.
					wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					String chooserTitle = getString(R.string.set_as_chooser_title);
					Intent chooserIntent = Intent.createChooser(wallpaperIntent, chooserTitle);
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try
					{
						startActivity(chooserIntent);
					}
					catch (ActivityNotFoundException anfe)
					{
						// If no app handles the chooser, settings are opened when PermissionHelper
						// allows it; otherwise the asset is streamed directly as in the
						// older-device branch.
						if (PermissionHelper.canOpenSettings())
						{
							PermissionHelper.openSettings(this);
							return;
						}
						try
						{
							if (photoPath != "")
							{
								try
								{
									wallpaperPending = true;
									InputStream photoStream = getResources().getAssets().open(photoPath);
									WallpaperManager manager = WallpaperManager.getInstance(this);
									manager.setStream(photoStream);
									photoStream.close();
								}
								catch (IOException e)
								{
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}

							return;
						}
						catch (NullPointerException npe)
						{
							// Ignore.
						}
					}
				}
			}
		}
	}

	/** Called when a list item is clicked on, or a recycler view item is tapped. */
	@Override
	public final void openPhoto(int position)
	{
		// Loads the detail activity class by name; if it cannot be found the tap does nothing.
		// CLEAR_TOP makes an instance already in the back stack come to the front, and the tapped
		// position travels as "index_position".
		String className = "com.weltavik.black.art.wallpaper.fullhd.background.Gallery213035_Content";
		Class<?> nextClass = null;
		try
		{
			nextClass = Class.forName(className);

			final Intent intent = new Intent(this, nextClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			Navigator.navigate(this, intent);
		}
		catch (ClassNotFoundException e)
		{
		}
	}

	/**
	 * Any wallpaper change also ends here, so the toast appears only while a direct stream request
	 * is pending.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	protected final boolean shouldShowAds()
	{
		// Ads are not shown for this screen, though banners are still placed in the content
		// layout.
		return false;
	}

	@Override
	public final String[] getActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getScreenName()
	{
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle()
	{
		return getString(R.string.Gallery213035_activity_title);
	}

	@Override
	protected final boolean isAdReady()
	{
		return adHelper.isReady(this, "none");
	}

	@Override
	protected final void setContentLayout()
	{
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public final void loadAds()
	{
		super.loadAds();

		// Places the banner in contentAdLayout, the same layout onCreate fills.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		BannerAdHelper.showBanner(this, adLayout);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The item id carries the adapter position stored in onCreateContextMenu, and the group id
		// selects the action.
		int menuItemIndex = item.getItemId();
		if (menuItemIndex != RecyclerView.NO_POSITION)
		{
			switch (item.getGroupId())
			{
				case 1:
					if (wallpaperEnabled)
					{
						// Stored before the permission check so the dialog listener and
						// onRequestPermissionsResult can resume with the same photo.
						permissionRequestCode = 2;
						pendingItemPosition = menuItemIndex;

						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED)
						{
							// When a rationale is due, only the dialog's positive button asks for
							// the permission; cancel leaves the wallpaper unset.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								String message = getString(R.string.file_save_permission_request);
								final DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(final DialogInterface dialogInterface, final int which)
									{
										switch (which)
										{
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery213035.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														permissionRequestCode);
												break;
										}
									}
								};

								new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, dialogOnClickListener).setNegativeButton(android.R.string.cancel, dialogOnClickListener).create().show();
							}
							else
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

							// The menu event is consumed here; the wallpaper is applied later,
							// once the permission result arrives.
							return true;
						}

						applyWallpaper(pendingItemPosition);
					}
					break;
				// The menu built here never adds group 2; such an item is consumed without action.
				case 2:
					break;
				case 3:
					if (shareEnabled)
					{
						// A null intent, for a blank path or disabled sharing, falls through to
						// the shared return true.
						Intent intent = sharePhoto(menuItemIndex);

						if (intent != null)
						{
							startActivity(intent);
							return true;
						}
					}
					break;
				default:
					return super.onContextItemSelected(item);
			}

			return true;
		}
		else
			return super.onContextItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);

		// Registered before the content view is set; onDestroy unregisters this receiver.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		if (themeId == -1)
			themeId = OptionsMenuHandler.resolveTheme(this);

		setupContentView();

		// Initialize the RecyclerView
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null)
		{
			WindowManager manager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			Display display = manager.getDefaultDisplay();
			// Columns are one third of the shorter side, rounded up to fill the width, then
			// widened to share it evenly. For 1080x1920: min(360, 640) = 360, 1080/360 = 3.0,
			// giving 3 columns of 360. For 1000x1920: min(333, 640) = 333, 1000/333 is about
			// 3.003, rounded up to 4 columns of 250.
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			double idealColumnCount = (double)display.getWidth() / columnWidth;
			columnCount = ((int)idealColumnCount);
			if (columnCount < idealColumnCount)
				columnCount++;
			columnWidth = (display.getWidth() / columnCount);
			// Set the hasFixedSize flag to true when the content in the RecyclerView does not change
			// the layout size of the RecyclerView.
			recyclerView.setHasFixedSize(true);

			// Switch between the layouts when the layout type changes
			switch (layoutType)
			{
				case 0: // Linear layout.
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1: // Grid layout.
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);

			// Specify the adapter and configure click listeners for each item in the view.
			adapter = new GalleryAdapter(this, columnWidth, this);

			// The 4.0 spacing decoration is added only for the grid layout.
			if (layoutType == 1)
			{
				// Create and assign a margin decoration.
				GridSpacingDecoration decoration = new GridSpacingDecoration(this, 4.0F);
				recyclerView.addItemDecoration(decoration);
			}

			recyclerView.setAdapter(adapter);
		}

		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		BannerAdHelper.showBanner(this, adLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Pairs with the registration in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			// Code 2 is used by both permission request paths in onContextItemSelected.
			case 2:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					applyWallpaper(pendingItemPosition);
				}

				// A denied or cancelled request ends here without a message.
				return;
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * Builds a share chooser whose stream is a content URI made from the FileAssetProvider
	 * authority plus the asset path, so nothing is copied first; the type is always image/jpeg.
	 * Returns null when sharing is off or the path is blank.
	 */
	private Intent sharePhoto(int photoIndex)
	{
		if (shareEnabled)
		{
			String photoPath = getPhotoPath(photoIndex);
			if (photoPath != "")
			{
				final Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");

				final Uri photoUri = Uri.parse("content://com.weltavik.black.art.wallpaper.fullhd.background.provider.FileAssetProvider/" + photoPath);
				shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);

				return Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}

		return null;
	}

	/**
	 * Adapter for displaying a list of thumbnails in a RecyclerView.
	 */
	public static final class GalleryAdapter extends RecyclerView.Adapter
	{
		/**
		 * The activity, receiving tap positions through openPhoto.
		 */
		private PhotoClickListener clickListener;
		/** Resource id of the photo index string array, to get the list of photos to display. */
		int photoArrayResId = R.array.Gallery213035_photo_index_files;

		Resources resources;
		/** String array of photo file names inside the gallery assets folder. */
		String[] photoPaths;
		private final LayoutInflater inflater;
		/** Width and height of the thumbnails, displayed in this adapter. */
		private int thumbnailSize;
		/** Image cache used by this adapter to load and reuse individual images. */
		private ImageCache imageLoader = null;

		/**
		 * Constructor for the GalleryAdapter. Initializes the inflater and obtains the string array from resources.
		 */
		public GalleryAdapter(Context context, int thumbnailSize, PhotoClickListener listener)
		{
			inflater = LayoutInflater.from(context);

			// Thumbnails come from this ImageCache, which either returns a cached drawable at once
			// or is handed a callback.
			imageLoader = ImageCache.get(context);

			resources = context.getResources();
			photoPaths = resources.getStringArray(photoArrayResId);

			this.thumbnailSize = thumbnailSize;
			clickListener = listener;
		}

		@Override
		public final int getItemCount()
		{
			return photoPaths.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			ThumbnailViewHolder thumbViewHolder = (ThumbnailViewHolder)holder;
			if (thumbViewHolder != null && thumbViewHolder.thumbnail != null)
			{
				// Builds the same asset prefix as getPhotoPath, but from the thumbnail index
				// array.
				String photoPath = "Gallery213035/gallery_1020266_732456_213035/" + photoPaths[position];

				ThumbnailCallback callback = new ThumbnailCallback(thumbViewHolder.thumbnail, photoPath);
				// The view is tagged with the awaited path before the load; the tag is cleared
				// only when the image comes straight from the cache.
				thumbViewHolder.thumbnail.setTag(photoPath);

				BitmapDrawable cachedImage = imageLoader.load(photoPath, callback);
				if (cachedImage != null)
				{
					// Retrieved from cache
					thumbViewHolder.thumbnail.setImageDrawable(cachedImage);
					thumbViewHolder.thumbnail.setTag(null);
				}
			}
		}

		/** Inflates a new view and returns the view holder used for that item. */
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// Uses the parent's context, not the stored inflater.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailViewHolder(view, thumbnailSize, clickListener);
		}

		/** Provides a reference to the views for each data item. */
		public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			/** Image view showing the thumbnail. */
			ImageView thumbnail = null;

			private PhotoClickListener photoListener;

			/**
			 * Forces the thumbnail into a square of imageSize, and registers the context menu only
			 * when wallpaper or share is enabled.
			 */
			public ThumbnailViewHolder(View thumbView, int imageSize, PhotoClickListener listener)
			{
				super(thumbView);

				photoListener = listener;

				thumbView.setOnClickListener(this);

				if (wallpaperEnabled || shareEnabled)
					thumbView.setOnCreateContextMenuListener(this);

				// Create a local reference to the thumbnail image view.
				thumbnail = thumbView.findViewById(R.id.thumbnail);

				if (thumbnail != null)
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
			}

			@Override
			public final void onClick(View view)
			{
				if (photoListener != null)
				{
					// The position is read at click time, so it follows any change made since
					// binding.
					int position = getAdapterPosition();
					photoListener.openPhoto(position);
				}
			}

			@Override
			public final void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo)
			{
				// Each entry stores the position as its item id; group 1 is wallpaper and group 3
				// share, as onContextItemSelected expects.
				final int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled)
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				if (shareEnabled)
					menu.add(3, position, 0, R.string.photo_context_menu_share);
			}
		}
	}
}
