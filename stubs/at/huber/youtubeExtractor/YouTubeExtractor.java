// Stand-in for YouTubeExtractor of the on-device YouTube stream-link extractor
// android-youtubeExtractor (not served; an AsyncTask): YouTube can't be reached here, so it asks
// the configured service (the local replacement server) for the video's streams,
// B/get_video_info?video_id=ID, whose JSON is
// {"title", "videoId", "formats": [{"itag", "ext", "height", "audioBitrate", "url"}]}, and hands
// them over on the main thread keyed by itag; on any failure it hands over (null, null).
package at.huber.youtubeExtractor;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.common.base.core.config.AppConfig;
import com.common.base.util.HttpHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public abstract class YouTubeExtractor extends AsyncTask<String, Void, SparseArray<YtFile>> {
    private boolean includeWebM;
    private VideoMeta videoMeta;

    /** The context is where the real extractor cached its data; nothing is cached here. */
    public YouTubeExtractor(Context context) {
    }

    /** The result, on the main thread: streams keyed by itag and the video's metadata, or nulls. */
    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);

    /**
     * Starts extracting the streams of a watch URL (https://www.youtube.com/watch?v=ID or
     * https://youtu.be/ID). There is no DASH manifest here; webm streams are left out unless
     * includeWebM.
     */
    public void extract(String youtubeUrl, boolean parseDashManifest, boolean includeWebM) {
        this.includeWebM = includeWebM;
        execute(youtubeUrl);
    }

    @Override
    protected SparseArray<YtFile> doInBackground(String... urls) {
        Uri uri = Uri.parse(urls[0]);
        String id = uri.getQueryParameter("v") != null ? uri.getQueryParameter("v") : uri.getLastPathSegment();
        try {
            JsonObject info = new JsonParser().parse(HttpHelper.get(AppConfig.getInstance().serviceUrl(
                    "https://www.youtube.com/get_video_info?video_id=" + Uri.encode(id)))).getAsJsonObject();
            SparseArray<YtFile> files = new SparseArray<>();
            for (JsonElement element : info.getAsJsonArray("formats")) {
                JsonObject f = element.getAsJsonObject();
                String ext = f.get("ext").getAsString();
                if (includeWebM || !"webm".equals(ext)) {
                    Format format = new Format(f.get("itag").getAsInt(), ext, number(f, "height"), number(f, "audioBitrate"));
                    files.put(format.getItag(), new YtFile(f.get("url").getAsString(), format));
                }
            }
            videoMeta = new VideoMeta(info.get("title").getAsString(), info.get("videoId").getAsString());
            return files;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(SparseArray<YtFile> ytFiles) {
        onExtractionComplete(ytFiles, ytFiles == null ? null : videoMeta);
    }

    private static int number(JsonObject format, String name) {
        JsonElement value = format.get(name);
        return value == null || value.isJsonNull() ? -1 : value.getAsInt();
    }
}
