/*
 * A list screen for browsing device folders and picking one file. onCreate reads the requested
 * kind into the static fileKind, sets the title, and lists /sdcard/, or / if that cannot be
 * listed. listDirectory fills the parallel items and paths lists and hands items to
 * FileChooserRowAdapter, whose rows filter by fileKind. Tapping a folder lists it, back climbs to
 * parentPath, and tapping a file finishes with RESULT_OK and its path in the FileName extra.
 */
package net.solrator.www.common.docmulti;

import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import net.solrator.www.R;
import net.solrator.www.common.etc.ResourceStringUtil;
import net.solrator.www.common.popup.PopupNoti;

public class FileChooserActivity extends ListActivity
{
    public FileChooserActivity activity = this;
    /**
     * items holds display names and paths the matching full paths, index for index; a list
     * position indexes both.
     */
    public ArrayList<String> items = null;
    public ArrayList<String> paths = null;
    public TextView mPath;

    /**
     * rootPath and sdcardPath are compared as plain strings with the listed path, so both the
     * slashed and unslashed forms count as the top.
     */
    public String rootPath = "/sdcard/";
    public String sdcardPath = "/sdcard";
    
    // 마지막 폴더일 때 이전폴더 : parentPath
    public String parentPath = "";
    
    /**
     * Static so FileChooserRowView can read it. It stays null when the extra is absent, which
     * leaves the title unchanged and every row hidden.
     */
    public static String fileKind = "";
	
    /** Called when the activity is first created. */
	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_chooser_main);
		
		Intent intent = getIntent();
		fileKind = intent.getStringExtra("INTENT_KEY_FILE_KIND_EXTEND");
		
		TextView title = findViewById(R.id.top_title_tv);
		if (fileKind != null && fileKind.equals(".PDF")) {
			title.setText(activity.getString(R.string.DOCSELE001));
		} else if (fileKind != null && fileKind.equals(".MP3")) {
			title.setText(activity.getString(R.string.audiofiles_kind));
		} else if (fileKind != null && fileKind.equals(".MP3_B")) {
			title.setText(activity.getString(R.string.xaudiofile_kind));
		} else if (fileKind != null && fileKind.equals(".BOX")) {
			title.setText(activity.getString(R.string.xboxfiles));
		} else if (fileKind != null && fileKind.equals(".MP4")) {
			title.setText(activity.getString(R.string.videofiles_mp4only));
		} else if (fileKind != null && fileKind.equals(".MP4_B")) {
			title.setText(activity.getString(R.string.xvideofiles_kind));
		} else if(fileKind != null && fileKind.equals(".IMAGEPDF")) {
			title.setText(activity.getString(R.string.DOCSELE004));
		}

		ImageButton back = activity.findViewById(R.id.back_it);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				finish();
			}
		});
		
		mPath = findViewById(R.id.path);
        
        try {
            File root = new File(rootPath);
            // listFiles() returns null when the folder cannot be listed, in which case browsing
            // starts at /.
            if (root.listFiles() == null) rootPath = "/";
        } catch (Exception e) {}
        listDirectory(rootPath);
    }

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	public final void listDirectory(final String path)
    {
        try {
        	mPath.setText(activity.getResources().getString(R.string.DOCSELE003) + ": " + path);
            items = new ArrayList<String>();
            paths = new ArrayList<String>();
            final File f = new File(path);
            File[] files=f.listFiles();
            // A folder that cannot be listed shows as empty, so the list still matches paths.
            if (files == null) files = new File[0];
            
            if (files.length > 1) {
            	// Case-insensitive name order: b.pdf, A.pdf sorts to A.pdf, b.pdf.
            	Arrays.sort(files,new Comparator() {
	            	@Override
	    			public int compare(final Object o1, final Object o2) {
	            		final File left=(File)o1;
	            		final File right=(File)o2;
	            		return(left.getName().compareToIgnoreCase(right.getName()));
	            	}
            	});
            }

            // File.getParent() drops the trailing slash, so going up from /sdcard/Download lists
            // /sdcard, which matches sdcardPath and gets no ../ entry.
            if (!path.equals(rootPath) && !path.equals(sdcardPath))
            {
                items.add("../");
                String filePath = f.getParent();
                paths.add(filePath);
                // 마지막 폴더일 때 이전폴더 : parentPath
                parentPath = filePath;
            }

            for (int i=0; i < files.length; i++)
            {
                final File file = files[i];
                // Folders get a trailing / that FileChooserRowView uses to tell them from files;
                // files starting with . are still listed.
                if (file.isDirectory()) {
					String dirName = file.getName();
					if (dirName != null && dirName.length() > 0) {
						String firstString = file.getName().substring(0, 1);
						// hidden folders are skipped
						if (!firstString.equals(".")) {
							items.add(file.getName() + "/");
							paths.add(file.getPath());
						}
					}
				} else {
					items.add(file.getName());
					paths.add(file.getPath());
				}
            }

            final FileChooserRowAdapter fileList = new FileChooserRowAdapter(FileChooserActivity.this, items);
            setListAdapter(fileList);
        } catch(Exception e) {
        	e.printStackTrace();
        }
    }
	
	@Override
	public final void onBackPressed() {
		// Only a listing with a ../ entry goes up. At the top parentPath may still hold an older
		// folder, but the missing entry makes back close the screen.
		if(items != null) {
			if(items.contains("../")) {
				if((parentPath != null) && !parentPath.equals("")) {
					listDirectory(parentPath);
					return;
				}
			}
		}
		super.onBackPressed();
	}

	@Override
    public final void onListItemClick(final ListView l, final View v, final int position, final long id)
    {
		try {
			// Hidden rows stay in the adapter, so the clicked position still matches the index in
			// paths.
			File fTmp = new File(paths.get(position));
			if(fTmp.isDirectory()) {
				// An unreadable folder is not opened; a popup names it and the current listing
				// stays.
				if(fTmp.canRead()) {
					listDirectory(paths.get(position));
				} else {
					// 디렉토리 보기 권한 유무 처리
					PopupNoti popupNoti = new PopupNoti(activity, ResourceStringUtil.replacePlaceholders(activity.getResources().getString(R.string.DOCSELE002), fTmp.getName()));
					popupNoti.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(final DialogInterface dialog) {
						}
	
					});
					popupNoti.setCancelable(false);
					popupNoti.show();
				}
			} else {
				Intent intent = new Intent();
				// The caller reads the chosen file's full path from the FileName extra.
				intent.putExtra("FileName", paths.get(position));
				setResult(RESULT_OK, intent);
	
				finish();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
    }
}
