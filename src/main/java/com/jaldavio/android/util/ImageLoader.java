/*
 * Routes image URLs into ImageViews through Picasso or Glide, picked by the static usePicasso flag
 * on each call, except loadWithBlurAlways, which always takes Picasso. Each load method returns
 * early on a null or empty URL. On the Picasso path it builds the shared picassoInstance if
 * needed, loads with or without a resize, and repeats the same request once from a catch block.
 * The Glide path loads with the application context and a cross-fade, and a listener blurs each
 * loaded drawable with the server's imageBlur level. The static fields are shared by every call
 * and no lock guards them.
 */
package com.jaldavio.android.util;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jaldavio.android.config.AppConfig;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Callback;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

/**
 * Loads remote images into views through one of two back ends, chosen by usePicasso. The Picasso
 * instance is created lazily on first use and then shared by every method here.
 */
public class ImageLoader {
    /**
     * Read fresh on every call. If it changes between a load and a later cancel on the same view,
     * cancel goes to the other back end and misses the running request.
     */
    public static boolean usePicasso = false;

    /**
     * It is private and no method here assigns it, so the OkHttp branch is the one every lazy
     * creation takes.
     */
    private static boolean useOkHttpDownloader = true;
    /**
     * No method here sets it back to null, so the first back end built, with or without the OkHttp
     * downloader, is kept for as long as the class stays loaded.
     */
    private static Picasso picassoInstance = null;

    /**
     * For example, a view laid out at 300 by 200 on the Picasso path gets resize(300, 200), while
     * the same call before layout loads at the image's own size.
     */
    public static void load(String url, final ImageView imageView) {
        // TextUtils.isEmpty covers both null and "", and the view is not touched, so any image it
        // already shows stays in place.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Both sizes are 0 until the view has been laid out. In that case the image is loaded
        // without resizing.
        int imageWidth = imageView.getWidth();
        int imageHeight = imageView.getHeight();

        // On this path the sizes read above decide the resize. The Glide branch below never uses
        // them.
        if (usePicasso) {
            // Only the OkHttp-backed instance is registered through Picasso.setSingletonInstance.
            // That call throws IllegalStateException if a global instance already exists, so it
            // must stay behind the null check. The plain-builder instance stays local to this
            // class.
            if (picassoInstance == null) {
                // This plain instance is never passed to Picasso.setSingletonInstance, so
                // Picasso.get elsewhere would not return it.
                if (!useOkHttpDownloader) {
                    picassoInstance = new Picasso.Builder(imageView.getContext()).build();
                } else {
                    // Integer.MAX_VALUE is the disk cache limit in bytes, 2,147,483,647, about 2
                    // GiB.
                    picassoInstance = new Picasso.Builder(imageView.getContext())
                            .downloader(new OkHttp3Downloader(imageView.getContext(), Integer.MAX_VALUE))
                            .build();
                    Picasso.setSingletonInstance(picassoInstance);
                }
            }

            // On any exception the load is retried once, using a plain instance if none exists.
            // The retry is not guarded, so a second failure reaches the caller.
            try {
                // Both sizes must be positive. A view measured 300 wide but 0 high counts as
                // unmeasured and takes the unresized branch.
                if (imageWidth > 0 && imageHeight > 0) {
                    picassoInstance.load(url).resize(imageWidth, imageHeight)
                            .into(imageView);
                } else {
                    picassoInstance.load(url)
                            .into(imageView);
                }
            } catch (Exception e) {
                // The trace is printed and the load goes on to the retry below. Nothing is
                // returned or shown to the user.
                e.printStackTrace();

                if (picassoInstance == null) {
                    picassoInstance = new Picasso.Builder(imageView.getContext()).build();
                }
                // The retry uses the same sizes captured before the first attempt and does not
                // read the view again.
                if (imageWidth > 0 && imageHeight > 0) {
                    picassoInstance.load(url).resize(imageWidth, imageHeight)
                            .into(imageView);
                } else {
                    picassoInstance.load(url)
                            .into(imageView);
                }
            }
        } else {
            // This path never reads the view size. The listener blurs every successfully loaded
            // drawable with the server's imageBlur value and passes the application context rather
            // than the view's own.
            Glide
                    .with(imageView.getContext().getApplicationContext())
                    .load(url)
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        // Returning false lets Glide go on and set the drawable on the view
                        // itself, so the blur runs on the resource before it is displayed.
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            // The blur level is read from the server config on each result, so a
                            // change applies to the next load.
                            BlurHelper.blurDrawable(imageView, resource, AppConfig.getServerInfo().control.imageBlur);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@android.support.annotation.Nullable com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide. Nothing is logged
                            // here and the view gets no blur.
                            return false;
                        }
                    }).into(imageView);
        }
    }

    /**
     * On the Picasso path the image is always resized to width by height. The other path ignores
     * both values.
     */
    public static void loadResized(String url, final ImageView imageView, int width, int height) {
        // Same early return as load: a null or empty URL leaves the view as it is.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Unlike load, no view size is read here. The caller's width and height are the only sizes
        // used.
        if (usePicasso) {
            if (picassoInstance == null) {
                if (!useOkHttpDownloader) {
                    picassoInstance = new Picasso.Builder(imageView.getContext()).build();
                } else {
                    picassoInstance = new Picasso.Builder(imageView.getContext())
                            .downloader(new OkHttp3Downloader(imageView.getContext(), Integer.MAX_VALUE))
                            .build();
                    Picasso.setSingletonInstance(picassoInstance);
                }
            }

            try {
                // Zero or negative values are passed to resize without a check, unlike load, which
                // falls back to an unresized request when a size is not positive.
                picassoInstance.load(url)
                        .resize(width, height)
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();

                if (picassoInstance == null) {
                    picassoInstance = new Picasso.Builder(imageView.getContext()).build();
                }
                // Same request as the first attempt, with the same caller-supplied size.
                picassoInstance.load(url)
                        .resize(width, height)
                        .into(imageView);
            }
        } else {
            // Glide.with on the application context ties the request to the application lifecycle,
            // not to the screen that holds the view, so it is not cleared when that screen stops.
            Glide
                    .with(imageView.getContext().getApplicationContext())
                    .load(url)
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            // As in load, the blur level is read on every result, so a new server
                            // value applies from the next image on.
                            BlurHelper.blurDrawable(imageView, resource, AppConfig.getServerInfo().control.imageBlur);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@android.support.annotation.Nullable com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    }).into(imageView);
        }
    }

    /**
     * Like load, but on the Picasso path the blur runs from the success callback, after the image
     * is in the view. Failures are ignored and no blur is applied.
     */
    public static void loadWithBlur(String url, final ImageView imageView) {
        // A null or empty URL returns at once and no blur runs.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Only the Picasso branch uses the success callback. The Glide branch blurs through the
        // listener, exactly as load does.
        if (usePicasso) {
            // Same lazy creation as load. The first caller's view context is used to build the
            // shared instance.
            if (picassoInstance == null) {
                if (!useOkHttpDownloader) {
                    picassoInstance = new Picasso.Builder(imageView.getContext()).build();
                } else {
                    picassoInstance = new Picasso.Builder(imageView.getContext())
                            .downloader(new OkHttp3Downloader(imageView.getContext(), Integer.MAX_VALUE))
                            .build();
                    Picasso.setSingletonInstance(picassoInstance);
                }
            }

            // These sizes are read after the instance exists. A value of 0 before layout means no
            // resize.
            int imageWidth = imageView.getWidth();
            int imageHeight = imageView.getHeight();

            // Retry rules match load: on any exception the same request is sent once more, without
            // a guard.
            try {
                if (imageWidth > 0 && imageHeight > 0) {
                    picassoInstance.load(url).resize(imageWidth, imageHeight)
                            .into(imageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // Runs only after Picasso reports success, so the view already
                                    // holds the loaded image when blurImageView is called with the
                                    // current level.
                                    BlurHelper.blurImageView(imageView, AppConfig.getServerInfo().control.imageBlur);
                                }

                                // An empty handler: on a failed load the view keeps whatever it
                                // showed before, with no blur and no log.
                                @Override
                                public void onError(Exception e) {
                                }
                            });
                } else {
                    picassoInstance.load(url)
                            .into(imageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    BlurHelper.blurImageView(imageView, AppConfig.getServerInfo().control.imageBlur);
                                }

                                @Override
                                public void onError(Exception e) {
                                }
                            });
                }
            } catch (Exception e) {
                // Only the trace is printed. The retry below builds new callbacks that blur in the
                // same way.
                e.printStackTrace();

                if (picassoInstance == null) {
                    picassoInstance = new Picasso.Builder(imageView.getContext()).build();
                }
                // The retry reuses the width and height read before the first attempt.
                if (imageWidth > 0 && imageHeight > 0) {
                    picassoInstance.load(url).resize(imageWidth, imageHeight)
                            .into(imageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    BlurHelper.blurImageView(imageView, AppConfig.getServerInfo().control.imageBlur);
                                }

                                @Override
                                public void onError(Exception e) {
                                }
                            });
                } else {
                    picassoInstance.load(url)
                            .into(imageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    BlurHelper.blurImageView(imageView, AppConfig.getServerInfo().control.imageBlur);
                                }

                                @Override
                                public void onError(Exception e) {
                                }
                            });
                }
            }
        } else {
            // This branch matches load's Glide branch, so with usePicasso false the two methods
            // behave the same.
            Glide
                    .with(imageView.getContext().getApplicationContext())
                    .load(url)
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            // Blurs the drawable before Glide puts it into the view, whereas the
                            // Picasso path above blurs the view after the image has been set.
                            BlurHelper.blurDrawable(imageView, resource, AppConfig.getServerInfo().control.imageBlur);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@android.support.annotation.Nullable com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    }).into(imageView);
        }
    }

    /**
     * Always uses Picasso, whatever usePicasso says, and still creates or reuses the shared
     * instance.
     */
    public static void loadWithBlurAlways(String url, final ImageView imageView) {
        // The only check before the Picasso work. No flag is consulted, so this call runs even
        // when usePicasso is false.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // When usePicasso is false, this may be the first place the shared instance is built, and
        // then the OkHttp singleton is registered even though the other methods use Glide.
        if (picassoInstance == null) {
            if (!useOkHttpDownloader) {
                picassoInstance = new Picasso.Builder(imageView.getContext()).build();
            } else {
                picassoInstance = new Picasso.Builder(imageView.getContext())
                        .downloader(new OkHttp3Downloader(imageView.getContext(), Integer.MAX_VALUE))
                        .build();
                Picasso.setSingletonInstance(picassoInstance);
            }
        }

        // Read after the instance exists. Zero before layout means the unresized request below.
        int imageWidth = imageView.getWidth();
        int imageHeight = imageView.getHeight();

        try {
            if (imageWidth > 0 && imageHeight > 0) {
                picassoInstance.load(url).resize(imageWidth, imageHeight)
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                // Uses the server blur level read at success time, like
                                // loadWithBlur.
                                BlurHelper.blurImageView(imageView, AppConfig.getServerInfo().control.imageBlur);
                            }

                            // Errors are ignored, so a failed load leaves no blur and no log.
                            @Override
                            public void onError(Exception e) {
                            }
                        });
            } else {
                picassoInstance.load(url)
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                BlurHelper.blurImageView(imageView, AppConfig.getServerInfo().control.imageBlur);
                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        });
            }
        } catch (Exception e) {
            // The failure is printed and the same request, with fresh callbacks, is sent once
            // more.
            e.printStackTrace();

            if (picassoInstance == null) {
                picassoInstance = new Picasso.Builder(imageView.getContext()).build();
            }
            // Repeats the size decision with the values captured before the first try.
            if (imageWidth > 0 && imageHeight > 0) {
                picassoInstance.load(url).resize(imageWidth, imageHeight)
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                BlurHelper.blurImageView(imageView, AppConfig.getServerInfo().control.imageBlur);
                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        });
            } else {
                picassoInstance.load(url)
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                BlurHelper.blurImageView(imageView, AppConfig.getServerInfo().control.imageBlur);
                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        });
            }
        }
    }

    /**
     * Cancels on the back end usePicasso currently selects, so it stops only requests started
     * through that back end. Requests from loadWithBlurAlways are always Picasso requests. Creates
     * the Picasso instance if it does not exist yet.
     */
    public static void cancel(ImageView imageView) {
        // Decided by the current flag value, not by the back end that started the view's request.
        if (usePicasso) {
            // A cancel that runs before any Picasso load still builds and, on the OkHttp branch,
            // registers the shared instance.
            if (picassoInstance == null) {
                if (!useOkHttpDownloader) {
                    picassoInstance = new Picasso.Builder(imageView.getContext()).build();
                } else {
                    picassoInstance = new Picasso.Builder(imageView.getContext())
                            .downloader(new OkHttp3Downloader(imageView.getContext(), Integer.MAX_VALUE))
                            .build();
                    Picasso.setSingletonInstance(picassoInstance);
                }
            }

            // Cancels the Picasso request bound to this view. A view with no request from this
            // instance is left as it is.
            picassoInstance.cancelRequest(imageView);
        } else {
            // Glide's clear cancels the request for this view and releases the resource it was
            // showing. It uses the same application context as the loads above.
            Glide.with(imageView.getContext().getApplicationContext()).clear(imageView);
        }
    }
}
