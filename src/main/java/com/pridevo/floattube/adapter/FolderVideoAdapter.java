/*
 * Shows a list of video folders, each row with a name, a video count and a thumbnail, on top of
 * BaseRecyclerAdapter, which provides the layout id hook, item lookup and position checks. Row
 * taps and confirmed deletes both go out through a single OnFolderDeleteListener set with
 * setDeleteListener. The menu button opens a popup, and its delete item asks for confirmation in a
 * dialog before it calls onFolderDelete. The adapter does not itself remove the folder from its
 * list; that is left to the listener.
 */
package com.pridevo.floattube.adapter;

import android.app.Activity;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.base.adapter.BaseRecyclerAdapter;
import com.common.base.adapter.BaseViewHolder;
import com.common.base.adapter.OnItemClickListener;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.entity.VideoFolder;
import com.pridevo.floattube.helper.ImageLoaderHelper;

import java.util.List;

public class FolderVideoAdapter extends BaseRecyclerAdapter<VideoFolder> {

    /**
     * Receives both row taps and delete requests. It must be set before any row or confirm button
     * is tapped, because both paths call it without a null check.
     */
    private OnFolderDeleteListener deleteListener;

    public FolderVideoAdapter(Activity activity, List<VideoFolder> folders) {
        super(activity, folders);
    }

    @Override
    public BaseViewHolder<VideoFolder> newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_folder_video;
    }

    public void setDeleteListener(OnFolderDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public class ViewHolder extends BaseViewHolder<VideoFolder> {

        @BindView(R.id.folderName)
        TextView folderName;
        @BindView(R.id.videoNumber)
        TextView videoNumber;
        @BindView(R.id.imageView)
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only taps on a row whose adapter position passes isValidPosition reach the
                    // listener, so getItem is asked only for positions the base class accepts.
                    if (isValidPosition()) {
                        deleteListener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()));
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
            // Shows the size of the folder's video list as plain digits, so a folder with 3 videos
            // reads "3". getVideos must not return null.
            videoNumber.setText(String.valueOf(folder.getVideos().size()));
            ImageLoaderHelper.load(activity, folder.getThumbnailUrl(), imageView);
        }

        @OnClick(R.id.menuBtn)
        public void onClick(View btn) {
            if (isValidPosition()) {

                // A new popup is built on each tap and anchored to the tapped button, so it opens
                // beside the row it acts on.
                PopupMenu popupMenu = new PopupMenu(activity, btn);
                popupMenu.inflate(R.menu.item_folder_video_option);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        if (item.getItemId() == R.id.item_delete) {
                            // The folder is read when the menu item is chosen and is captured as
                            // final, so the dialog callback deletes this folder even if positions
                            // shift before the user confirms.
                            final VideoFolder folder = getItem(getAdapterPosition());
                            new MaterialDialog.Builder(activity)
                                    .cancelable(true)
                                    .content(activity.getString(R.string.delete_folder) + "\n" + folder.getName() + "?")
                                    .positiveText(activity.getString(R.string.yes))
                                    .negativeText(activity.getString(R.string.no))
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            deleteListener.onFolderDelete(folder);
                                        }
                                    })
                                    .show();
                        }

                        // Returns true for every item id, so any menu click counts as handled, not
                        // just item_delete.
                        return true;
                    }
                });
                popupMenu.show();
            }
        }
    }

    /**
     * Adds a delete callback to the row click callback so that one listener serves both paths.
     */
    public static interface OnFolderDeleteListener extends OnItemClickListener<VideoFolder> {

        void onFolderDelete(VideoFolder folder);
    }
}
