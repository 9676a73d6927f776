/*
 * Bundles many unrelated callbacks into one class: each constructor fixes an integer type tag and
 * a payload object, and each interface method casts the payload to the class that method needs.
 * Calling a method on an instance built by a different constructor therefore fails with a
 * ClassCastException. The two methods shared by several roles, run and accept, switch on the tag
 * to choose their behaviour. One group posts network results to a Handler thread, another records
 * elapsed times, and others forward stored payloads to receivers or start a load session under its
 * lock. The migration methods need the MigrationReport constructor: they read files from a
 * document tree, store pictures, notes, flags and country files, advance a progress bar per file,
 * and add a formatted message to the report's error list for a failing file instead of stopping.
 */
package app.stream;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Pair;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;

import app.actions.AppUtils;
import app.result.AppContext;
import app.storage.DataStore;
import document.DocumentNode;
import document.DocumentQueries;
import document.TreeDocument;
import i3.DocumentBytes;
import backup.BackupTask;
import app.migration.MigrationReport;
import app.model.Coin;
import app.model.CollectionItem;
import model.CountryFile;
import model.FlagEntry;
import app.model.Nation;
import app.model.Tab;
import app.repository.CoinRepository;
import graphics.ImageCache;
import u4.TimingListener;
import v4.TimingSource;
import w4.OverlayLauncher;
import x4.DeliveryRunnable;
import x4.LoadRunnable;

import it.dv.pocket.engine.R;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.interfaces.ECPrivateKey;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class CallbackDispatcher implements RequestHandler, TimingListener, ResultCallback, com.google.android.gms.internal.ads.n8_2, ListenerCall, BackgroundTask, OverlayAction, EventCallback, SourceResolver, AsyncTransform, FutureProvider {

   // Selects which of the wrapped behaviours this instance performs.
   public final int type;
   /**
    * Object the active behaviour works on. Its class is set by the chosen constructor, for example
    * a HandlerExecutor for type 25 or a MigrationReport for type 27, and every method casts it
    * without checking the type.
    */
   public final Object payload;

   /**
    * Sets responseDelivered under the request's own lock before doing anything else, so other
    * holders of that lock see it set before the delivery runs. The result and the optional
    * runnable are then posted to the handler thread of the HandlerExecutor that the Handler
    * constructor builds.
    */
   public void postResponse(NetworkRequest<?> request, RequestResult<?> result, Runnable runnable) {
      synchronized(request.lock) {
         request.responseDelivered = true;
      }

      request.mark("post-response");
      HandlerExecutor executor = (HandlerExecutor)this.payload;
      DeliveryRunnable delivery = new DeliveryRunnable(request, result, runnable);
      executor.handler.post(delivery);
   }

   /**
    * Elapsed time is wall-clock now minus startTime. For example, a start of 1000 ms recorded at
    * 1250 ms gives 250.
    */
   @Override
   public void recordTiming(int event, long startTime) {
      ((TimingSource)this.payload).tracker.record(event, System.currentTimeMillis() - startTime);
   }

   /**
    * Uses the same elapsed-time rule as recordTiming and passes the message after three null
    * arguments.
    */
   @Override
   public void logTiming(int event, long startTime, String message) {
      ((TimingSource)this.payload).tracker.recordWithMessage(event, System.currentTimeMillis() - startTime, null, null, null, message);
   }

   /**
    * Treats the result as a String and passes it, together with fields of the payload, to the
    * payload's URL builder. The resulting list is sent with mode 2 when the check on field k is
    * true and with mode 1 otherwise.
    */
   @Override
   public void deliver(Object result) {
      String value = (String)result;
      Object source = this.payload;
      PingSender sender = ((com.google.android.gms.internal.ads.n2_2)source).r;
      List<String> urls = ((com.google.android.gms.internal.ads.n2_2)source).q
            .b(((com.google.android.gms.internal.ads.n2_2)source).o, ((com.google.android.gms.internal.ads.n2_2)source).p,
            false, "", value, ((com.google.android.gms.internal.ads.n2_2)source).p.c);
      sender.send(urls,
            com.google.android.gms.ads.internal.util.g_2.g(((com.google.android.gms.internal.ads.n2_2)this.payload).k)
            ? 2 : 1);
   }

   @Override
   public void onError(Throwable error) {
      // Failures are ignored.
   }

   /**
    * Type 14 calls the deferred call with its own stored argument. Every other type treats the
    * payload as a ListenerRelay and notifies each listener through onEvent.
    */
   @Override
   public void run() {
      switch(this.type) {
      case 14:
         DeferredCall call = (DeferredCall)this.payload;
         call.invoke(call.argument);
         return;
      default:
         ((ListenerRelay)this.payload).listeners.forEachListener(AdEventReceiver::onEvent);
      }
   }

   /**
    * The target's role depends on the type. For type 7 it is a load result, handed together with
    * this dispatcher to a LoadRunnable that runs on the default executor's underlying executor.
    * For types 10, 11, 12 and 18 it is a receiver that gets the stored payload. Any other type
    * treats the payload as a ReportEvent and passes its event and label.
    */
   @Override
   public void accept(Object target) {
      switch(this.type) {
      case 7:
         LoadResult loadResult = (LoadResult)target;
         FutureExecutor executor = AdExecutors.defaultExecutor;
         LoadRunnable task = new LoadRunnable(this, loadResult);
         ((ExecutorWrapper)executor).executor.execute(task);
         return;
      case 10:
         AdErrorInfo errorInfo = (AdErrorInfo)this.payload;
         ((AdErrorReceiver)target).onError(errorInfo);
         return;
      case 11:
         AdMetadataInfo metadata = (AdMetadataInfo)this.payload;
         ((MetadataReceiver)target).onMetadataChanged(metadata);
         return;
      case 12:
         ResponseDetails details = (ResponseDetails)this.payload;
         ((ResponseReceiver)target).onResponseDetails(details);
         return;
      case 18:
         // The pair's first and second elements become the two String arguments, in that order.
         Pair pair = (Pair)this.payload;
         ((AppEventReceiver)target).onAppEvent((String)pair.first, (String)pair.second);
         return;
      default:
         ReportEvent report = (ReportEvent)this.payload;
         ((ReportReceiver)target).onReport((com.google.android.gms.internal.ads.j5_2)report.event, report.label);
      }
   }

   public CallbackDispatcher(ClockSource clockSource) {
      this.type = 0;
      this.payload = clockSource;
   }

   /**
    * The whole decision is made under the session lock, so concurrent callers see one consistent
    * state. The first call in state 1 or 3 moves the session to state 3, records the query, starts
    * the stopwatch and registers a SessionListener on the session future through the callback
    * executor. Later calls find started set, skip that setup and return the same future.
    */
   @Override
   public ListenableResult requestLoad(com.google.android.gms.internal.ads.m1_2 request) {
      LoadSession session = (LoadSession)((LoaderHolder)this.payload).session;
      String query = request.t;
      synchronized(session.lock) {
         int state = session.state;
         ListenableResult result;
         // Only a session in state 1 or 3 can load; any other state fails at once.
         if(state != 1 && state != 3) {
            SessionException exception = new SessionException(2);
            result = new com.google.android.gms.internal.ads.o8_2<>(exception);
         } else {
            if(!session.started) {
               session.state = 3;
               session.started = true;
               session.query = query;
               session.stopwatch.start();
               com.google.android.gms.internal.ads.y1_2 future = session.future;
               SessionListener listener = new SessionListener(session);
               FutureExecutor executor = AdExecutors.callbackExecutor;
               future.k.g(listener, executor);
            }

            result = session.future;
         }

         return result;
      }
   }

   /**
    * Maps the JSON "media_type" field: 0 gives 2, 1 gives 1, and any other value gives 3,
    * including a missing field, which optInt reads as -1.
    */
   public int mediaType() {
      int mediaType = ((JSONObject)this.payload).optInt("media_type", -1);
      if(mediaType != 0) {
         if(mediaType != 1) {
            return 3;
         }

         return 1;
      }

      return 2;
   }

   /**
    * Performs a linear, case-insensitive search of the report's nation codes, so "ita" matches a
    * code "ITA". An empty nation list yields false.
    */
   public boolean hasCategory(String name) {
      Iterator iterator = ((MigrationReport)this.payload).nations.iterator();

      boolean found;
      while(true) {
         if(!iterator.hasNext()) {
            found = false;
            break;
         }

         if(((Nation)iterator.next()).code.equalsIgnoreCase(name)) {
            found = true;
            break;
         }
      }

      return found;
   }

   @Override
   public ListenableResult immediateNull() {
      return com.google.android.gms.internal.ads.c_2.a(null);
   }

   /**
    * future.get() blocks until the overlay info is available.
    */
   @Override
   public void showAdOverlay(boolean enabled, Context context) {
      com.google.android.gms.internal.ads.y1_2 future = (com.google.android.gms.internal.ads.y1_2)this.payload;

      try {
         OverlayLauncher.open(context, (AdOverlayInfoParcel)future.get(), true);
      } catch (Exception e) {
         // The overlay is simply not shown.
      }
   }

   /**
    * Type 24 builds its own CounterState, created with 1.
    */
   public CallbackDispatcher() {
      this.type = 24;
      this.payload = new CounterState(1);
   }

   public CallbackDispatcher(AdPresenter presenter) {
      this.type = 13;
      this.payload = presenter;
   }

   public CallbackDispatcher(CallbackTarget callbackTarget) {
      this.type = 6;
      this.payload = callbackTarget;
   }

   public CallbackDispatcher(SessionHolder sessionHolder) {
      this.type = 4;
      this.payload = sessionHolder;
   }

   /**
    * Clears every stored country file first, then imports from the folder. A plain file with one
    * of the listed extensions is matched by the part of its name before the last dot. A directory
    * is matched by its own name, and each of its children is copied under that name without any
    * extension filter. The progress maximum is files + 1 because one step follows the deleteAll
    * and one follows each entry.
    */
   public void migrateDocuments(DocumentNode folder) {
      DocumentNode[] files = folder.listFiles();
      ((MigrationReport)this.payload).progress.documentsBar.setMax(files.length + 1);
      DataStore.database.countryFileDao().deleteAll();
      BackupTask.step(((MigrationReport)this.payload).progress.documentsBar);

      for(DocumentNode file : files) {
         String name = file.getName();
         TreeDocument document = (TreeDocument)file;
         // The document's MIME type decides between the file branch and the directory branch.
         if(!"vnd.android.document/directory".equals(DocumentQueries.queryString(document.context, document.uri, "mime_type", null))) {
            String[] extensions = new String[]{".xls", ".csv", ".txt", ".htm", ".jpg", ".jpeg", ".png", ".gif", ".pdf"};
            boolean hasExtension = false;

            for(String extension : extensions) {
               if(name != null && name.toLowerCase().endsWith(extension)) {
                  hasExtension = true;
                  break;
               }
            }

            if(hasExtension) {
               // The extension test guarantees a dot, so lastIndexOf is never -1 here. For
               // example, "ita.csv" yields "ita", which hasCategory looks up case-insensitively
               // and which is stored as "ITA".
               String country = name.substring(0, name.lastIndexOf(46));
               if(this.hasCategory(country)) {
                  this.copyCountryFile(file, country.toUpperCase());
               }
            }
         } else if(name != null && this.hasCategory(name)) {
            DocumentNode[] children = file.listFiles();

            for(DocumentNode child : children) {
               this.copyCountryFile(child, name.toUpperCase());
            }
         }

         BackupTask.step(((MigrationReport)this.payload).progress.documentsBar);
      }
   }

   public CallbackDispatcher(MuteHandler muteHandler) {
      this.type = 8;
      this.payload = muteHandler;
   }

   /**
    * Imports cover pictures and their notes in two passes. First, each jpg or jpeg is saved for
    * every coin id the report lists under its lower-case base name, and each txt is kept as text.
    * Then the notes are attached to the picture saved under the same base name. The progress bar
    * gets one step per file plus one final step, hence the +1. A single Coin object is reused,
    * with only its id changed for each target.
    */
   public void migrateCovers(DocumentNode[] files) {
      ((MigrationReport)this.payload).progress.coversBar.setMax(files.length + 1);
      HashMap savedPictures = new HashMap<>();
      HashMap notes = new HashMap<>();
      Coin coin = new Coin(null);

      for(DocumentNode file : files) {
         String name = file.getName();
         if(name != null) {
            try {
               // "Coin1.JPG" gives the extension ".jpg" and the key "coin1". A name without a dot
               // makes lastIndexOf -1 and substring throw, which the outer catch records as a
               // picture error.
               String extension = name.substring(name.lastIndexOf(46)).toLowerCase();
               name = name.substring(0, name.lastIndexOf(46)).toLowerCase();
               if(!extension.endsWith(".jpg") && !extension.endsWith(".jpeg")) {
                  if(extension.endsWith(".txt")) {
                     try {
                        notes.put(name,
                              new String(AppUtils.readBytes(AppContext.context.getContentResolver()
                              .openInputStream(((TreeDocument)file).uri))));
                     } catch (Exception e) {
                        ((MigrationReport)this.payload).errors
                              .add(String.format(AppContext.context.getString(R.string.migration_error_picture_notes),
                              name, e.getMessage()));
                     }
                  }
               } else {
                  // The same bytes are saved once per listed coin id. savedPictures keeps the id
                  // from the last save that returned non-null, and the notes pass uses that id.
                  List<Long> ids = ((MigrationReport)this.payload).coverPictures.get(name);
                  if(ids != null) {
                     InputStream stream = AppContext.context.getContentResolver().openInputStream(((TreeDocument)file).uri);
                     if(stream != null) {
                        byte[] bytes = AppUtils.readBytes(stream);
                        Iterator<Long> iterator = ids.iterator();

                        while(iterator.hasNext()) {
                           coin.id = iterator.next().longValue();
                           Long pictureId = CoinRepository.savePicture(coin, bytes, true);
                           if(pictureId != null) {
                              savedPictures.put(name, pictureId);
                           }
                        }
                     }
                  }
               }
            } catch (Exception e) {
               ((MigrationReport)this.payload).errors
                     .add(String.format(AppContext.context.getString(R.string.migration_error_picture), name, e.getMessage()));
            }
         }

         BackupTask.step(((MigrationReport)this.payload).progress.coversBar);
      }

      // Notes are attached only after all pictures are processed, so file order doesn't matter. A
      // note whose base name has no saved picture is dropped.
      for(String key : (Set<String>)notes.keySet()) {
         Long pictureId = (Long)savedPictures.get(key);
         if(pictureId != null) {
            CoinRepository.saveNotes(pictureId, (String)notes.get(key), true);
         }
      }

      BackupTask.step(((MigrationReport)this.payload).progress.coversBar);
   }

   /**
    * Errors take the same handler path as responses, but with no follow-up runnable and without
    * setting responseDelivered.
    */
   public void postError(NetworkRequest<?> request, RequestError error) {
      request.mark("post-error");
      RequestResult result = new RequestResult<>(error);
      HandlerExecutor executor = (HandlerExecutor)this.payload;
      DeliveryRunnable delivery = new DeliveryRunnable(request, result, null);
      executor.handler.post(delivery);
   }

   /**
    * Rebuilds the flag table from the "Flags" subfolder. Without that folder nothing happens, not
    * even a progress change. Files are grouped by base name with any "_btn" suffix removed. The
    * gif becomes the animation, a png with the suffix becomes the button image, and the plain png
    * becomes the main image.
    */
   public void migrateFlags(DocumentNode root) {
      DocumentNode flagsFolder = root.findFile("Flags");
      if(flagsFolder != null) {
         DocumentNode[] files = flagsFolder.listFiles();
         ((MigrationReport)this.payload).progress.flagsBar.setMax(files.length + 1);
         BitmapFactory.Options options = ImageCache.decodeOptions;
         DataStore.database.flagDao().deleteAll();
         BackupTask.step(((MigrationReport)this.payload).progress.flagsBar);
         HashMap entries = new HashMap<>();

         for(DocumentNode file : files) {
            String name = file.getName();
            // A name without a dot is no flag picture and is passed over.
            if(name != null && name.lastIndexOf(46) >= 0) {
               // For example, "ita_btn.png" gives extension "png" and flag "ita" with isButton
               // true, while "ita.png" and "ita.gif" join the same "ita" entry.
               String extension = name.substring(name.lastIndexOf(46) + 1);
               String flagName = name.substring(0, name.lastIndexOf(46));
               boolean isButton;
               if(flagName.endsWith("_btn")) {
                  flagName = flagName.substring(0, flagName.length() - 4);
                  isButton = true;
               } else {
                  isButton = false;
               }

               // An entry is created for any dotted name, even one with an extension other than
               // gif or png, so such a file leaves an entry with no images.
               FlagEntry entry = (FlagEntry)entries.get(flagName);
               if(entry == null) {
                  entry = new FlagEntry();
                  entries.put(flagName, entry);
                  entry.name = flagName;
                  entry.createdAt = Calendar.getInstance().getTimeInMillis();
               }

               try {
                  if(extension.equalsIgnoreCase("gif")) {
                     entry.animation = DocumentBytes.read(file);
                  }

                  if(extension.equalsIgnoreCase("png")) {
                     if(isButton) {
                        entry.buttonImage = DocumentBytes.read(file);
                     } else {
                        entry.image = DocumentBytes.read(file);
                     }
                  }

                  // A flag is saved as soon as all three images are present.
                  if(entry.image != null && entry.animation != null && entry.buttonImage != null) {
                     ImageCache.saveFlag(entry);
                     entries.remove(flagName);
                  }
               } catch (Exception e) {
                  ((MigrationReport)this.payload).errors
                        .add(String.format(AppContext.context.getString(R.string.migration_error_flag), flagName,
                        e.getMessage()));
               }
            }

            BackupTask.step(((MigrationReport)this.payload).progress.flagsBar);
         }

         // Entries still incomplete after the loop, including those whose read threw, are saved
         // with whatever images they hold.
         for(String key : (Set<String>)entries.keySet()) {
            FlagEntry entry = (FlagEntry)entries.get(key);
            if(entry != null) {
               ImageCache.saveFlag(entry);
            }
         }
      }
   }

   public CallbackDispatcher(com.google.android.gms.internal.ads.n2_2 pingSource) {
      this.type = 9;
      this.payload = pingSource;
   }

   public CallbackDispatcher(ResultWatcher resultWatcher) {
      this.type = 19;
      this.payload = resultWatcher;
   }

   /**
    * Imports item, set and book pictures plus picture notes, and records the wanted-list folder on
    * the report. The progress bar gets one step per file plus one after the notes pass. Notes are
    * attached exactly as in migrateCovers, but with false as the final flag.
    */
   public void migratePictures(DocumentNode folder) {
      DocumentNode[] files = folder.listFiles();
      ((MigrationReport)this.payload).progress.picturesBar.setMax(files.length + 1);
      HashMap savedPictures = new HashMap<>();
      HashMap notes = new HashMap<>();
      Coin coin = new Coin(null);

      for(DocumentNode file : files) {
         String name = file.getName();
         if(name != null) {
            // Only the wanted-list folder's file listing is stored on the report; its files aren't
            // imported in this method.
            if("PicturesWantedList".equals(name)
                  && "vnd.android.document/directory".equals(DocumentQueries.queryString(((TreeDocument)file).context, ((TreeDocument)file).uri, "mime_type", null))) {
               ((MigrationReport)this.payload).wantedPictures = file.listFiles();
            } else {
               try {
                  String extension = name.substring(name.lastIndexOf(46)).toLowerCase();
                  name = name.substring(0, name.lastIndexOf(46)).toLowerCase();
                  if(!extension.endsWith(".jpg") && !extension.endsWith(".jpeg")) {
                     if(extension.endsWith(".txt")) {
                        try {
                           notes.put(name,
                                 new String(AppUtils.readBytes(AppContext.context.getContentResolver()
                                 .openInputStream(((TreeDocument)file).uri))));
                        } catch (Exception e) {
                           ((MigrationReport)this.payload).errors
                                 .add(String.format(AppContext.context.getString(R.string.migration_error_picture_notes),
                                 name, e.getMessage()));
                        }
                     }
                  } else {
                     // For a jpg or jpeg base name the lookup order is: item picture ids, then an
                     // existing picture id to replace, then a set, then a book whose
                     // "BOOK_<id>.jpg" name equals the file name. The first match wins.
                     List<Long> ids = ((MigrationReport)this.payload).itemPictures.get(name);
                     if(ids != null) {
                        InputStream stream = AppContext.context.getContentResolver().openInputStream(((TreeDocument)file).uri);
                        if(stream != null) {
                           byte[] bytes = AppUtils.readBytes(stream);
                           Iterator<Long> iterator = ids.iterator();

                           while(iterator.hasNext()) {
                              coin.id = iterator.next().longValue();
                              Long pictureId = CoinRepository.savePicture(coin, bytes, false);
                              if(pictureId != null) {
                                 savedPictures.put(name, pictureId);
                              }
                           }
                        }
                     } else {
                        Long pictureId = ((MigrationReport)this.payload).pictureIds.get(name);
                        if(pictureId != null) {
                           InputStream stream = AppContext.context.getContentResolver().openInputStream(((TreeDocument)file).uri);
                           if(stream != null) {
                              CoinRepository.replacePicture(0L, pictureId, AppUtils.readBytes(stream), false);
                           }
                        } else {
                           CollectionItem set = ((MigrationReport)this.payload).sets.get(name);
                           if(set != null) {
                              try {
                                 set.image = AppUtils.readBytes(AppContext.context.getContentResolver().openInputStream(((TreeDocument)file).uri));
                                 PictureLoader.saveImage(set);
                              } catch (Exception e) {
                                 ((MigrationReport)this.payload).errors
                                       .add(String.format(AppContext.context.getString(R.string.migration_error_set_img),
                                       set.name, e.getMessage()));
                              }
                           } else {
                              Iterator<Tab> iterator = ((MigrationReport)this.payload).books.iterator();

                              while(iterator.hasNext()) {
                                 Tab book = iterator.next();
                                 // Compares against the original file name rather than the
                                 // lower-cased key, so letter case must match exactly and a
                                 // ".jpeg" book image is not matched.
                                 if(("BOOK_" + book.id + ".jpg").equals(file.getName())) {
                                    try {
                                       book.image = AppUtils.readBytes(AppContext.context.getContentResolver()
                                             .openInputStream(((TreeDocument)file).uri));
                                       DataStore.database.tabDao().update(book);
                                       // The loop stops at the first book updated. If reading
                                       // fails, the error is recorded and the remaining books are
                                       // still compared.
                                       break;
                                    } catch (Exception e) {
                                       ((MigrationReport)this.payload).errors
                                             .add(String.format(AppContext.context.getString(R.string.migration_error_book_img),
                                             book.name, e.getMessage()));
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               } catch (Exception e) {
                  ((MigrationReport)this.payload).errors
                        .add(String.format(AppContext.context.getString(R.string.migration_error_picture), name,
                        e.getMessage()));
               }
            }
         }

         BackupTask.step(((MigrationReport)this.payload).progress.picturesBar);
      }

      // A note is attached only if a picture was saved under the same base name during this run.
      for(String key : (Set<String>)notes.keySet()) {
         Long pictureId = (Long)savedPictures.get(key);
         if(pictureId != null) {
            CoinRepository.saveNotes(pictureId, (String)notes.get(key), false);
         }
      }

      BackupTask.step(((MigrationReport)this.payload).progress.picturesBar);
   }

   /**
    * Stores the whole file in a new CountryFile row with the upper-case country and the original
    * file name, keeping the id returned by insert. A null stream stores nothing, and any exception
    * adds an error naming both the file and the country.
    */
   public void copyCountryFile(DocumentNode file, String country) {
      try {
         InputStream stream = AppContext.context.getContentResolver().openInputStream(((TreeDocument)file).uri);
         if(stream != null) {
            CountryFile countryFile = new CountryFile();
            countryFile.country = country;
            countryFile.fileName = file.getName();
            countryFile.data = AppUtils.readBytes(stream);
            countryFile.id = DataStore.database.countryFileDao().insert(countryFile);
         }
      } catch (Exception e) {
         ((MigrationReport)this.payload).errors
               .add(String.format(AppContext.context.getString(R.string.migration_error_country_file), file.getName(), country,
               e.getMessage()));
      }
   }

   public CallbackDispatcher(DeferredCall deferredCall) {
      this.type = 14;
      this.payload = deferredCall;
   }

   /**
    * Wraps the handler so that postResponse and postError can post to it.
    */
   public CallbackDispatcher(Handler handler) {
      this.type = 25;
      this.payload = new HandlerExecutor(handler);
   }

   public CallbackDispatcher(AdSource adSource) {
      this.type = 20;
      this.payload = adSource;
   }

   public CallbackDispatcher(ResponseDetails details) {
      this.type = 12;
      this.payload = details;
   }

   /**
    * Required by hasCategory, copyCountryFile and all of the migrate methods, each of which casts
    * the payload to MigrationReport.
    */
   public CallbackDispatcher(MigrationReport report) {
      this.type = 27;
      this.payload = report;
   }

   /**
    * Returns the stored source whatever the request holds.
    */
   @Override
   public AdSource getSource(SourceRequest request) {
      return (AdSource)this.payload;
   }

   public CallbackDispatcher(ReportEvent report) {
      this.type = 22;
      this.payload = report;
   }

   public CallbackDispatcher(AdMetadataInfo metadata) {
      this.type = 11;
      this.payload = metadata;
   }

   public CallbackDispatcher(StreamCallback streamCallback) {
      this.type = 3;
      this.payload = streamCallback;
   }

   public CallbackDispatcher(AdErrorInfo errorInfo) {
      this.type = 10;
      this.payload = errorInfo;
   }

   public CallbackDispatcher(LoaderTask loaderTask) {
      this.type = 7;
      this.payload = loaderTask;
   }

   public CallbackDispatcher(Field field) {
      this.type = 26;
      this.payload = field;
   }

   public CallbackDispatcher(Pair pair) {
      this.type = 18;
      this.payload = pair;
   }

   public CallbackDispatcher(ECPrivateKey privateKey) {
      this.type = 23;
      this.payload = privateKey;
   }

   public CallbackDispatcher(JSONObject json) {
      this.type = 21;
      this.payload = json;
   }

   public CallbackDispatcher(com.google.android.gms.internal.ads.j0_2 source) {
      this.type = 5;
      this.payload = source;
   }

   public CallbackDispatcher(ListenerRelay relay) {
      this.type = 15;
      this.payload = relay;
   }

   public CallbackDispatcher(com.google.android.gms.internal.ads.y1_2 future) {
      this.type = 17;
      this.payload = future;
   }

   public CallbackDispatcher(LoaderHolder loaderHolder) {
      this.type = 16;
      this.payload = loaderHolder;
   }

   public CallbackDispatcher(TimingSource timingSource) {
      this.type = 2;
      this.payload = timingSource;
   }
}
