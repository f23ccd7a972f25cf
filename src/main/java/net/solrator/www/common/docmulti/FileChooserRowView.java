/*
 * One row of the file chooser list: it inflates file_chooser_row, and setData decides from
 * FileChooserActivity.fileKind whether a name is shown, which icon it gets and how it is
 * shortened. A trailing / marks a folder. In each kind branch folders pass, while files must end
 * in one of the kind's extensions, compared in upper case. Rejected rows are set GONE rather than
 * removed, so list positions keep matching the activity's paths list.
 */
package net.solrator.www.common.docmulti;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.solrator.www.R;

public class FileChooserRowView extends FrameLayout {

	/**
	 * Views are looked up once from the inflated layout and reused on every setData call.
	 */
	public LinearLayout rowMain;
	public TextView rowText;
	public ImageView rowIcon;

	public FileChooserRowView(final Context context) {
		super(context);
		
		// Inflating into this FrameLayout makes the row layout its child.
		LayoutInflater.from(getContext()).inflate(R.layout.file_chooser_row, this);
		
		rowMain = findViewById(R.id.rowMain);
		rowText = findViewById(R.id.rowtext);
		rowIcon = findViewById(R.id.rowicon);
	}
	
	/**
	 * data must be non-empty: the last character is taken before the try, so an empty string
	 * throws out of this method.
	 */
	public void setData(final String data) {
		String value = data;
		String lastCharStr = data.substring(data.length() - 1, data.length());
		
		try {
			// A fileKind that matches no branch leaves the row's visibility, icon and text as they
			// were. A null fileKind throws here, and the catch hides the row.
			if (FileChooserActivity.fileKind.equals(".MP3")) {
				if (lastCharStr.equals("/") || data.toUpperCase().endsWith(".MP3") || data.toUpperCase().endsWith(".M4A") ||
					data.toUpperCase().endsWith(".WAV") || data.toUpperCase().endsWith(".AAC") || data.toUpperCase().endsWith(".OGG") ||
					data.toUpperCase().endsWith(".WMA") || data.toUpperCase().endsWith(".MID") || data.toUpperCase().endsWith(".AU") ||
					data.toUpperCase().endsWith(".RM")) {
					// VISIBLE is set each time because a recycled row may have been hidden for an
					// earlier name.
					rowMain.setVisibility(View.VISIBLE);
					
					if (lastCharStr.equals("/")) rowIcon.setImageResource(R.drawable.ic_folder);
					else rowIcon.setImageResource(R.drawable.xico_music);

					// Names over 30 characters keep the first 20 and the last 7 around an
					// ellipsis, so a 45-character name shows as 30 characters and a short
					// extension stays visible.
					if (data.length() > 30) {
						value = data.substring(0, 20) + "..." + data.substring(data.length() - 7, data.length());
					}
					rowText.setText(value.toString());
				} else {
					rowMain.setVisibility(View.GONE);
				}

			} else if (FileChooserActivity.fileKind.equals(".MP3_B")) {
				if (lastCharStr.equals("/") || data.toUpperCase().endsWith(".MP3") || data.toUpperCase().endsWith(".M4A") ||
					data.toUpperCase().endsWith(".WAV") || data.toUpperCase().endsWith(".AAC") || data.toUpperCase().endsWith(".OGG") ||
					data.toUpperCase().endsWith(".WMA") || data.toUpperCase().endsWith(".MID") || data.toUpperCase().endsWith(".AU") ||
					data.toUpperCase().endsWith(".RM")) {
					rowMain.setVisibility(View.VISIBLE);
					
					if (lastCharStr.equals("/")) rowIcon.setImageResource(R.drawable.ic_folder);
					else rowIcon.setImageResource(R.drawable.xico_music);

					if (data.length() > 30) {
						value = data.substring(0, 20) + "..." + data.substring(data.length() - 7, data.length());
					}
					rowText.setText(value.toString());
				} else {
					rowMain.setVisibility(View.GONE);
				}

			} else if (FileChooserActivity.fileKind.equals(".PDF")) {
				// The kind string itself, .PDF, is the required suffix.
				if (lastCharStr.equals("/") || data.toUpperCase().endsWith(FileChooserActivity.fileKind)) {
					rowMain.setVisibility(View.VISIBLE);
					
					if (lastCharStr.equals("/")) rowIcon.setImageResource(R.drawable.ic_folder);
					else rowIcon.setImageResource(R.drawable.xico_pdf);

					if (data.length() > 30) {
						value = data.substring(0, 20) + "..." + data.substring(data.length() - 7, data.length());
					}
					rowText.setText(value.toString());
				} else {
					rowMain.setVisibility(View.GONE);
				}

			} else if (FileChooserActivity.fileKind.equals(".BOX")) {
				if (lastCharStr.equals("/") || data.toUpperCase().endsWith(FileChooserActivity.fileKind)) {
					rowMain.setVisibility(View.VISIBLE);
					
					// Only folder rows get an icon set in this mode.
					if (lastCharStr.equals("/"))
						rowIcon.setImageResource(R.drawable.ic_folder);

					if (data.length() > 30) {
						value = data.substring(0, 20) + "..." + data.substring(data.length() - 7, data.length());
					}
					rowText.setText(value.toString());
				} else {
					rowMain.setVisibility(View.GONE);
				}

			} else if (FileChooserActivity.fileKind.equals(".MP4_B")) {
				// Broad video list; the .MP4 mode below accepts only .mp4.
				if (lastCharStr.equals("/") || data.toUpperCase().endsWith(".AVI") || data.toUpperCase().endsWith(".MPG") ||
					data.toUpperCase().endsWith(".MPEG") || data.toUpperCase().endsWith(".WMV") || data.toUpperCase().endsWith(".ASF") ||
					data.toUpperCase().endsWith(".ASX") || data.toUpperCase().endsWith(".FLV") || data.toUpperCase().endsWith(".MOV") ||
					data.toUpperCase().endsWith(".MP4") || data.toUpperCase().endsWith(".MKV") || data.toUpperCase().endsWith(".H264") ||
					data.toUpperCase().endsWith(".TS") || data.toUpperCase().endsWith(".PS") || data.toUpperCase().endsWith(".3GP")) {
					rowMain.setVisibility(View.VISIBLE);
					
					if (lastCharStr.equals("/")) rowIcon.setImageResource(R.drawable.ic_folder);
					else rowIcon.setImageResource(R.drawable.xico_movie);

					if (data.length() > 30) {
						value = data.substring(0, 20) + "..." + data.substring(data.length() - 7, data.length());
					}
					rowText.setText(value.toString());
				} else {
					rowMain.setVisibility(View.GONE);
				}

			} else if (FileChooserActivity.fileKind.equals(".MP4")) {
				if (lastCharStr.equals("/") || data.toUpperCase().endsWith(".MP4")) {
					rowMain.setVisibility(View.VISIBLE);
					
					if (lastCharStr.equals("/")) rowIcon.setImageResource(R.drawable.ic_folder);
					else rowIcon.setImageResource(R.drawable.xico_movie);

					if (data.length() > 30) {
						value = data.substring(0, 20) + "..." + data.substring(data.length() - 7, data.length());
					}
					rowText.setText(value.toString());
				} else {
					rowMain.setVisibility(View.GONE);
				}

			} else if(FileChooserActivity.fileKind.equals(".IMAGEPDF")) {
				// Images and PDFs pass; the icon is chosen by which group the extension falls in.
				if(lastCharStr.equals("/") || data.toUpperCase().endsWith(".JPG") || data.toUpperCase().endsWith(".JPEG") ||
					data.toUpperCase().endsWith(".PNG") || data.toUpperCase().endsWith(".BMP") || data.toUpperCase().endsWith(".GIF") ||
					data.toUpperCase().endsWith(".TIFF") || data.toUpperCase().endsWith(".PDF")) {
					rowMain.setVisibility(View.VISIBLE);
					
					if(lastCharStr.equals("/")) rowIcon.setImageResource(R.drawable.ic_folder);
					else if (data.toUpperCase().endsWith(".JPG") || data.toUpperCase().endsWith(".JPEG") || data.toUpperCase().endsWith(".PNG") ||
							 data.toUpperCase().endsWith(".BMP") || data.toUpperCase().endsWith(".GIF") || data.toUpperCase().endsWith(".TIFF")) {
						rowIcon.setImageResource(R.drawable.xico_image);
					} else if (data.toUpperCase().endsWith(".PDF")) {
						rowIcon.setImageResource(R.drawable.xico_pdf);
					}

					if (data.length() > 30) {
						value = data.substring(0, 20) + "..." + data.substring(data.length() - 7, data.length());
					}
					rowText.setText(value.toString());
				} else {
					rowMain.setVisibility(View.GONE);
				}
			}
			
			
			// Outside .BOX mode, a folder whose name ends in "TRANSBOX/" is hidden, whatever its
			// case.
			if(!FileChooserActivity.fileKind.equals(".BOX")) {
				// This runs after the kind branch, so it overrides a VISIBLE set there.
				if(lastCharStr.equals("/")) {
					if(data.toUpperCase().endsWith("TRANSBOX/")) {
						rowMain.setVisibility(View.GONE);
					}
				}
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			// Any failure hides the row instead of showing it half-filled.
			rowMain.setVisibility(View.GONE);
		}
	}
}
