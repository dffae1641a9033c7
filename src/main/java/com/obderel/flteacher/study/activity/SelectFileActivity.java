/*
 * Lets the user browse external storage in a grid and pick one file, which is returned to the
 * caller as the "file" extra with RESULT_OK. The current directory is held in path, starting from
 * an optional "path" extra or else the storage root in sdPath. Each move sets path first, then
 * setTop refreshes the header and the up control, then FileAdapter.replaceAll swaps in the
 * children from getFile. Tapping a folder goes down, tapping tv_pre goes up one level until path
 * equals sdPath, and tapping a file returns it only if its extension is in the accepted list.
 */
package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 选择SD卡中的文件
 */
public class SelectFileActivity extends BaseActivity implements OnItemClickListener, OnClickListener {
    private Context context;
    private GridView gridView;
    private TextView tv_dir;// 顶部显示路径的文本框
    private TextView tv_pre;// 点击返回上一级按钮
    private FileAdapter fileAdapter;
    /**
     * Current directory shown in the grid; setTop and the up handler both read it, so it must be
     * changed before either of them runs.
     */
    private String path = "";
    /**
     * Storage root; the up control is disabled when path equals this string exactly, and onClick
     * will not go above it.
     */
    private String sdPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_file);
        setBackListener();
        setDefinedTitle("文件选择");
        // Without external storage none of the views are looked up or wired, so the screen shows
        // only its title.
        if (SysUtil.isHasSdcard()) {
            getIntentData();
            findView();
            setListener();
            init();
        }
    }

    private void init() {
        setTop();
        fileAdapter = new FileAdapter();
        gridView.setAdapter(fileAdapter);
        initData();
    }

    private void setTop() {
        tv_dir.setText(path);
        // At the root the up control is made unclickable and greyed; anywhere else it is clickable
        // and cyan.
        if (path.equals(sdPath)) {
            tv_pre.setClickable(false);
            tv_pre.setTextColor(context.getResources().getColor(R.color.text_hei_grayn));
        } else {
            tv_pre.setClickable(true);
            tv_pre.setTextColor(context.getResources().getColor(R.color.text_cyan_tv));
        }
    }

    private void initData() {
        File file = new File(path);
        // A requested start directory that does not exist is created, so the grid opens on an
        // empty folder instead of failing to list.
        if (!file.exists())
            file.mkdirs();
        fileAdapter.replaceAll(getFile(file));
    }

    /**
     * Builds a fresh list of the direct children of file, in whatever order listFiles returns
     * them; a null file, or an array that ValidateUtil.isEmpty reports empty, gives an empty list.
     */
    public List<File> getFile(File file) {

        List<File> files = new LinkedList<File>();
        if (file != null) {
            File[] fileArray = file.listFiles();
            if (!ValidateUtil.isEmpty(fileArray)) {
                for (File f : fileArray) {
                    files.add(f);
                }
            }
        }
        return files;
    }

    private void setListener() {
        gridView.setOnItemClickListener(this);
        tv_pre.setOnClickListener(this);
    }

    private void getIntentData() {
        sdPath = Environment.getExternalStorageDirectory().getPath();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A "path" extra overrides the start directory; when the extra is absent the storage
            // root is used.
            path = bundle.getString("path", sdPath);
        } else {
            path = sdPath;
        }
    }

    private void findView() {
        context = this;
        tv_dir = (TextView) findViewById(R.id.select_file_tv_dir);
        tv_pre = (TextView) findViewById(R.id.select_file_tv_pre);
        gridView = (GridView) findViewById(R.id.select_file_gv);
    }

    class FileAdapter extends SetBaseAdapter<File> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is given; the ViewHolder kept in the
            // tag saves repeated findViewById calls.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_select_file, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            File bean = (File) getItem(position);
            if (bean != null) {
                holder.setvalues(position, bean);
            }

            return convertView;
        }

        class ViewHolder {

            private int position;
            private TextView nameTv;
            private ImageView iv_icon;

            public ViewHolder(View convertView) {
                iv_icon = (ImageView) convertView.findViewById(R.id.item_select_file_iv_icon);
                nameTv = (TextView) convertView.findViewById(R.id.item_select_file_tv_name);
            }

            public void setvalues(int position, File bean) {
                this.position = position;

                // Directories get the folder icon and every other entry gets the document icon, so
                // the user can tell which taps will navigate.
                if (bean.isDirectory()) {
                    iv_icon.setImageResource(R.drawable.ico_file);
                } else {
                    iv_icon.setImageResource(R.drawable.ico_document2);
                }
                nameTv.setText(bean.getName());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File item = (File) parent.getItemAtPosition(position);
        if (item != null) {
            if (item.isDirectory()) {
                // Going into a folder sets path first, so that setTop shows the new location and
                // enables the up control.
                path = item.getPath();
                setTop();
                fileAdapter.replaceAll(getFile(item));
            } else {
                // Whole-name, case-insensitive match that needs at least one character before the
                // final dot: "Report.PDF" and "a.b.txt" pass, while ".pdf" and "notes.md" do not.
                if (item.getName().matches("(?i).+?\\.(png|jpg|jpeg|gif|bmp|docx|doc|xls|xlsx|pdf|txt)")) {
                    Intent data = new Intent();
                    // File is Serializable, so the caller reads it back with
                    // getSerializableExtra("file").
                    data.putExtra("file", item);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    SysUtil.showShortToast(context, "文件格式错误，支持文件类型:png|jpg|jpeg|gif|bmp|docx|doc|xls|xlsx|pdf|txt");
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Example: with sdPath "/storage/emulated/0" and path "/storage/emulated/0/Download", one
        // tap sets path to the root, greys the up control and lists the root's children; a further
        // tap does nothing.
        if (!path.equals(sdPath)) {
            File file = new File(path);
            path = file.getParent();
            setTop();
            fileAdapter.replaceAll(getFile(file.getParentFile()));
        }

    }
}
