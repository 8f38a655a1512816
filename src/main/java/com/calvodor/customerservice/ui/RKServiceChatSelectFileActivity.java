/*
 * Lets the user browse external storage from its root and pick one file to send. open() is the
 * single place that changes the current directory: it refills the shared files list, sorts it,
 * updates the path label and tells the adapter to redraw. Tapping a folder descends into it.
 * Tapping a file checks its size and returns its absolute path as the result. Back, or the return
 * icon, climbs to the parent until the root is reached, where the screen closes.
 */
package com.calvodor.customerservice.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodor.customerservice.R;
import com.calvodor.serviceclient.RKServiceChatMessageManager;
import com.calvodor.customerservice.tools.RKServiceChatTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择要发送的文件：从存储卡根目录逐级浏览，选中的文件路径以"intent_return_filepath"返回。
 */
public class RKServiceChatSelectFileActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Browsing never goes above this directory, and reaching it decides when back closes the
	 * screen.
	 */
	private final File root = Environment.getExternalStorageDirectory();
	private File current;
	/**
	 * Shared by open() and the adapter; it is refilled in place, so the adapter always reads the
	 * same list.
	 */
	private final List<File> files = new ArrayList<File>();
	private TextView pathView;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rkservice_chat_selectfile);
		pathView = (TextView) findViewById(R.id.filepath);
		findViewById(R.id.nav_return).setOnClickListener(this);
		ListView list = (ListView) findViewById(R.id.list);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return files.size();
			}

			@Override
			public File getItem(int position) {
				return files.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled, so every view is set on each call, including an empty size
				// text for folders.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.rkservice_chat_selectfile_item, parent, false);
				}
				File file = getItem(position);
				((ImageView) convertView.findViewById(R.id.file_icon)).setImageResource(
						file.isDirectory() ? R.drawable.rkservice_chat_img_selectfile_folder : R.drawable.rkservice_chat_img_selectfile_file);
				((TextView) convertView.findViewById(R.id.file_name)).setText(file.getName());
				((TextView) convertView.findViewById(R.id.file_size)).setText(
						file.isDirectory() ? "" : Formatter.formatFileSize(RKServiceChatSelectFileActivity.this, file.length()));
				return convertView;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		open(root);
	}

	private void open(File dir) {
		current = dir;
		files.clear();
		// listFiles returns null for a directory that cannot be read, which then shows as an empty
		// list instead of failing.
		File[] children = dir.listFiles();
		if (children != null) {
			files.addAll(Arrays.asList(children));
		}
		// Folders come first, then names in case-insensitive order; for example b.txt, Docs and
		// a.txt sort as Docs, a.txt, b.txt.
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				if (a.isDirectory() != b.isDirectory()) {
					return a.isDirectory() ? -1 : 1;
				}
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		// The root shows a fixed label instead of its absolute path.
		pathView.setText(dir.equals(root) ? getString(R.string.rkservice_chat_selectfile_rootdir) : dir.getAbsolutePath());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File file = files.get(position);
		if (file.isDirectory()) {
			open(file);
		} else if (file.length() == 0) {
			RKServiceChatTools.showToastText(this, getString(R.string.rkservice_chat_selectfile_emptyfile));
		} else if (file.length() > RKServiceChatMessageManager.getInstance().getMediaMmsMaxSize()) {
			RKServiceChatTools.showToastText(this, getString(R.string.rkservice_chat_selectfile_beyond_filesize));
		} else {
			Intent data = new Intent();
			// The caller reads the chosen path from this extra; this is the only place where
			// RESULT_OK is set.
			data.putExtra("intent_return_filepath", file.getAbsolutePath());
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Climbs one level while below the root. At the root, or when there is no parent, back
		// behaves normally and closes the screen.
		if (current != null && !current.equals(root) && current.getParentFile() != null) {
			open(current.getParentFile());
		} else {
			super.onBackPressed();
		}
	}
}
