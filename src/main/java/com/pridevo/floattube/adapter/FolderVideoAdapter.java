package com.pridevo.floattube.adapter;

import android.app.Activity;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.recycler.adapter.BaseAdapter;
import com.base.recycler.adapter.BaseViewHolder;
import com.base.recycler.adapter.OnItemClickListener;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.entity.VideoFolder;
import com.pridevo.floattube.helper.ImageLoaderHelper;

import java.util.List;

/**
 * Adapter for the folder list. Row taps and delete confirmations both go to the single
 * OnFolderDeleteListener set through setDeleteListener.
 */
public class FolderVideoAdapter extends BaseAdapter<VideoFolder> {

    /**
     * Serves both row clicks and folder deletion. Neither handler checks it for null, so it must
     * be set before the first tap.
     */
    private OnFolderDeleteListener deleteListener;

    public FolderVideoAdapter(Activity activity, List<VideoFolder> folders) {
        super(activity, folders);
    }

    @Override
    public BaseViewHolder<VideoFolder> createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_folder_video;
    }

    public void setDeleteListener(OnFolderDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Holds one folder row: its name, how many videos it holds, and a thumbnail.
     */
    public class ViewHolder extends BaseViewHolder<VideoFolder> {

        @BindView
        TextView folderName;
        @BindView
        TextView videoNumber;
        @BindView
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is ignored when isValidPosition() is false.
                    if (isValidPosition()) {
                        deleteListener.onItemClick(e(), getItem(e()));
                    }
                }
            });
        }

        @Override
        protected void bindData(VideoFolder data) {
            bindFolder(data);
        }

        protected void bindFolder(VideoFolder folder) {
            folderName.setText(folder.getName());
            // Shows the size of the folder's video list as plain digits; 3 videos give "3".
            // getVideos() must not return null.
            videoNumber.setText(String.valueOf(folder.getVideos().size()));
            ImageLoaderHelper.load(context, folder.getThumbnailUrl(), imageView);
        }

        /**
         * Bound to the menu button. It opens a popup whose only handled entry is delete, and that
         * entry asks for confirmation first.
         */
        @OnClick
        public void onClick(View btn) {
            if (isValidPosition()) {

                PopupMenu popupMenu = new PopupMenu(context, btn);
                popupMenu.inflate(R.menu.item_folder_video_option);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        if (item.getItemId() == R.id.item_delete) {
                            // The folder is read when the menu entry is chosen, not when the
                            // dialog is confirmed. The folder named in the dialog is therefore the
                            // one passed on, even if positions change while the dialog is open.
                            final VideoFolder folder = getItem(e());
                            new MaterialDialog.Builder(context)
                                    .a(true)
                                    .content(context.getString(R.string.delete_folder) + "\n" + folder.getName() + "?")
                                    .positiveText(context.getString(R.string.yes))
                                    .negativeText(context.getString(R.string.no))
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            // This only notifies the listener. Removing the folder
                                            // from the list or from storage is the listener's job.
                                            deleteListener.onFolderDelete(folder);
                                        }
                                    })
                                    .show();
                        }

                        // Every menu item counts as handled, including ids other than item_delete.
                        return true;
                    }
                });
                popupMenu.show();
            }
        }
    }

    /**
     * Adds a delete callback on top of the plain item click, so one object can take both events
     * from this adapter.
     */
    public static interface OnFolderDeleteListener extends OnItemClickListener<VideoFolder> {

        void onFolderDelete(VideoFolder folder);
    }
}
