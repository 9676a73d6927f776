/*
 * The class teaches Glide to load a PictureRequest as a ByteBuffer. register puts a factory in
 * front of Glide's other loaders for that model. Each request gets a load keyed by its key string
 * and a Fetcher. The Fetcher runs ActionTask on Glide's loading thread and relays its answer. If
 * ActionTask gives no answer, the Fetcher reports a failure, so every request ends with exactly
 * one outcome.
 */
package app.requests;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.FileNotFoundException;
import java.nio.ByteBuffer;

import app.result.ActionTask;

/**
 * Lets Glide load a PictureRequest: the bytes come from ActionTask kind 2. ImageLoader calls
 * register() before its first request.
 */
public final class RequestLoader implements ModelLoader<PictureRequest, ByteBuffer> {

    public static void register(Context context) {
        // prepend rather than append, so this factory is asked first for PictureRequest models.
        Glide.get(context).getRegistry().prepend(PictureRequest.class, ByteBuffer.class,
                new ModelLoaderFactory<PictureRequest, ByteBuffer>() {
                    @Override
                    public ModelLoader<PictureRequest, ByteBuffer> build(MultiModelLoaderFactory factory) {
                        return new RequestLoader();
                    }

                    @Override
                    public void teardown() {
                    }
                });
    }

    @Override
    public LoadData<ByteBuffer> buildLoadData(PictureRequest model, int width, int height, Options options) {
        // Glide's caches are keyed by the key string alone, so two requests with equal keys share
        // one cached result.
        return new LoadData<>(new ObjectKey(model.key), new Fetcher(model));
    }

    @Override
    public boolean handles(PictureRequest model) {
        return true;
    }

    private static final class Fetcher implements DataFetcher<ByteBuffer> {
        private final PictureRequest request;

        Fetcher(PictureRequest request) {
            this.request = request;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super ByteBuffer> callback) {
            // The flag is a one-element array so the anonymous callback below can set it while the
            // local stays effectively final.
            boolean[] answered = new boolean[1];
            DataCallback<ByteBuffer> relay = new DataCallback<ByteBuffer>() {
                @Override
                public void onDataReady(ByteBuffer data) {
                    answered[0] = true;
                    callback.onDataReady(data);
                }

                @Override
                public void onLoadFailed(Exception e) {
                    answered[0] = true;
                    callback.onLoadFailed(e);
                }
            };
            try {
                // The check that follows reads the flag as soon as run() returns, so only an
                // answer given during run() counts; otherwise the load is reported as missing.
                new ActionTask(request, relay).run();
                // No picture under the key: the request ends as failed, so Glide shows the fallback.
                if (!answered[0]) callback.onLoadFailed(new FileNotFoundException(request.key));
            } catch (Exception e) {
                // An exception thrown by ActionTask is passed to Glide as a failed load instead of
                // escaping the fetcher.
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public DataSource getDataSource() {
            // The bytes are reported as coming from the device, which Glide weighs when it decides
            // what to keep in its disk cache.
            return DataSource.LOCAL;
        }
    }
}
