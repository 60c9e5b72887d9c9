// Stand-in for ExoPlayer 2's ExtractorMediaSource and its Factory (no served ExoPlayer has the API
// this app calls): media in a container file at a Uri, read through a data source factory. Its
// duration comes from the MP4 movie header (moov/mvhd) when the file has one.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public final class ExtractorMediaSource implements MediaSource {
    private static final int MOOV = 0x6d6f6f76;
    private static final int MVHD = 0x6d766864;

    private final DefaultDataSourceFactory dataSourceFactory;
    private final Uri uri;

    private ExtractorMediaSource(DefaultDataSourceFactory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    public static final class Factory {
        private final DefaultDataSourceFactory dataSourceFactory;

        public Factory(DefaultDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(dataSourceFactory, uri);
        }
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public long load() throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(dataSourceFactory.open(uri)))) {
            return readDuration(in);
        }
    }

    /** Walks the MP4 boxes (into moov) to the mvhd box; C.TIME_UNSET if there is none. */
    private static long readDuration(DataInputStream in) throws IOException {
        try {
            while (true) {
                long size = in.readInt() & 0xffffffffL;
                int type = in.readInt();
                long body = size == 1 ? in.readLong() - 16 : size - 8;
                if (type == MVHD) {
                    int version = in.readUnsignedByte();
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long timescale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return timescale > 0 && duration > 0 ? duration * 1000 / timescale : C.TIME_UNSET;
                }
                if (size == 0 || body < 0) {
                    return C.TIME_UNSET;
                }
                // moov holds mvhd: its children are read next; any other box is skipped
                long left = type == MOOV ? 0 : body;
                while (left > 0) {
                    long skipped = in.skip(left);
                    if (skipped <= 0) {
                        if (in.read() < 0) {
                            return C.TIME_UNSET;
                        }
                        skipped = 1;
                    }
                    left -= skipped;
                }
            }
        } catch (EOFException e) {
            return C.TIME_UNSET;
        }
    }
}
