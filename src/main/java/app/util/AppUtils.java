/*
 * Static helpers shared across the app: argument checks that throw
 * FilteredIllegalArgumentException, URL helpers built on URI, URL or a Jsoup HEAD request, log
 * helpers, and a null-aware comparison. Both log helpers pass the tag through logTag, so the
 * loggable check and the write use the same tag. The URL helpers catch their own parse or network
 * failures and answer false, null or the unchanged input instead of throwing. The class is
 * abstract and also declares three input-control methods that subclasses implement.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public abstract class AppUtils {
   /**
    * Rethrows only errors the JVM cannot recover from; for any other throwable it returns
    * normally, and the caller handles it.
    */
   public static void rethrowFatal(Throwable error) {
      if(error instanceof VirtualMachineError) {
         throw (VirtualMachineError)error;
      }

      if(error instanceof ThreadDeath) {
         throw (ThreadDeath)error;
      }

      if(error instanceof LinkageError) {
         throw (LinkageError)error;
      }
   }

   /**
    * Sends a HEAD request that follows redirects, so the status is the final one; 2xx and 3xx
    * count as reachable, and any exception (bad URL, timeout, refused connection) yields false.
    */
   public static boolean checkUrlReachable(String url, Map headers) {
      try {
         Connection builder = Jsoup.connect(url);
         Connection.Request options = builder.request();
         builder.headers(headers);
         // Without this, a non-text content type would make execute throw and report a live URL as
         // unreachable.
         options.ignoreContentType(true);
         options.followRedirects(true);
         options.method(Connection.Method.HEAD);
         int statusCode = builder.execute().statusCode();
         if(statusCode >= 200 && statusCode < 400) {
            return true;
         }
      } catch (Exception e) {
      }

      return false;
   }

   /**
    * Nulls sort first; the same reference, including two nulls, compares equal without calling
    * compareTo.
    */
   public static int compareNullable(Comparable first, Comparable second) {
      int result;
      if(first == second) {
         result = 0;
      } else if(first == null) {
         result = -1;
      } else if(second == null) {
         result = 1;
      } else {
         result = first.compareTo(second);
      }

      return result;
   }

   /**
    * The message is formatted only after the loggable check passes, so disabled debug logging
    * costs no String.format call.
    */
   public static void logDebug(Object arg, String tag, String format) {
      String logTag = logTag(tag);
      if(Log.isLoggable(logTag, Log.DEBUG)) {
         Object[] args = new Object[]{arg};
         String message = String.format(format, args);
         Log.d(logTag, message);
      }
   }

   public static void logError(String tag, String message, Exception error) {
      String logTag = logTag(tag);
      if(Log.isLoggable(logTag, Log.ERROR)) {
         Log.e(logTag, message, error);
      }
   }

   /**
    * Returns null for null, empty or all-whitespace input; the loop just finds the first
    * non-whitespace code point, and the code inside always returns.
    */
   public static String extractOrigin(String url) {
      if(url != null) {
         int length = url.length();

         int codePoint;
         for(int index = 0; index < length; index += Character.charCount(codePoint)) {
            codePoint = url.codePointAt(index);
            if(!Character.isWhitespace(codePoint)) {
               String trimmed = url.trim();
               String withScheme = !trimmed.matches("^[a-zA-Z0-9+.-]+://.*") ? "http://".concat(trimmed) : trimmed;

               try {
                  URI uri = new URI(withScheme);
                  String scheme = uri.getScheme();
                  String host = uri.getHost();
                  int port = uri.getPort();
                  // A host that URI cannot parse as a server, such as "my_host:81", leaves getHost
                  // null, so host and port are pulled from the raw authority: "my_host" and 81.
                  if(host == null) {
                     String rawAuthority = uri.getRawAuthority();
                     if(rawAuthority != null) {
                        // Strip user info from the raw authority and split off the port
                        int atIndex = rawAuthority.indexOf('@');
                        if(atIndex >= 0) {
                           host = rawAuthority.substring(atIndex + 1);
                        } else {
                           host = rawAuthority;
                        }

                        int colonIndex = host.indexOf(':');
                        if(colonIndex >= 0) {
                           String portText = host.substring(colonIndex + 1);
                           // A port that is not one to five digits is dropped, and the origin is
                           // built without one.
                           port = portText.matches("\\d{1,5}") ? Integer.parseInt(portText) : -1;
                           host = host.substring(0, colonIndex);
                        }
                     }
                  }

                  if(scheme != null && host != null) {
                     // Default ports are left out of the origin
                     if(port != -1 && (!"http".equalsIgnoreCase(scheme) || port != 80)
                           && (!"https".equalsIgnoreCase(scheme) || port != 443)) {
                        return scheme + "://" + host + ":" + port;
                     }

                     return scheme + "://" + host;
                  }
               } catch (URISyntaxException e) {
               }

               return null;
            }
         }
      }

      return null;
   }

   public static String stripUrlFilename(String url) {
      try {
         URL parsed = new URL(url);
         String path = parsed.getPath();
         int slashIndex = path.lastIndexOf('/');
         String directory = slashIndex > 0 ? path.substring(0, slashIndex) : "";
         url = new StringBuilder().append(parsed.getProtocol()).append("://").append(parsed.getHost())
               .append(parsed.getPort() != -1 ? ":" + parsed.getPort() : "").append(directory).append("/").toString();
      } catch (Exception e) {
      }

      return url;
   }

   public static String logTag(String tag) {
      String result;
      // From Android O on, the tag keeps its full length.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         StringBuilder builder = (new StringBuilder("TRuntime.")).append(tag);
         result = builder.toString();
      } else {
         // Older releases limit log tags to 23 characters
         result = "TRuntime." + tag;
         // E.g. tag "NetworkRequestHandler" gives 30 characters and is cut to
         // "TRuntime.NetworkRequest".
         if(result.length() > 23) {
            result = result.substring(0, 23);
         }
      }

      return result;
   }

   public static boolean hasFileExtension(String url) {
      try {
         String path = new URL(url).getPath();
         int slashIndex = path.lastIndexOf('/');
         if(slashIndex >= 0) {
            path = path.substring(slashIndex + 1);
         }

         if(path.contains(".") && !path.endsWith(".")) {
            return true;
         }
      } catch (Exception e) {
      }

      return false;
   }

   /**
    * Any value of the property, even an empty one, means test mode; only an unset property gives
    * true.
    */
   public static boolean isNotTestMode() {
      String testMode = System.getProperty("enable.ffmpeg.kit.test.mode");
      boolean result;
      if(testMode == null) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public static void checkArgument(String message, boolean condition) {
      if(!condition) {
         throw new FilteredIllegalArgumentException(message);
      }
   }

   /**
    * Whitespace-only strings pass; only null or zero length fails.
    */
   public static void requireNonEmpty(String value) {
      CharSequence text = (CharSequence)value;
      boolean isEmpty;
      if(text != null && text.length() != 0) {
         isEmpty = false;
      } else {
         isEmpty = true;
      }

      if(isEmpty) {
         throw new FilteredIllegalArgumentException("String must not be empty");
      }
   }

   public static void requireNonEmptyMessage(String value, String message) {
      CharSequence text = (CharSequence)value;
      boolean isEmpty;
      if(text != null && text.length() != 0) {
         isEmpty = false;
      } else {
         isEmpty = true;
      }

      if(isEmpty) {
         throw new FilteredIllegalArgumentException(message);
      }
   }

   public static void requireNonEmptyParameter(String value, String parameterName) {
      CharSequence text = (CharSequence)value;
      boolean isEmpty;
      if(text != null && text.length() != 0) {
         isEmpty = false;
      } else {
         isEmpty = true;
      }

      if(isEmpty) {
         StringBuilder builder = (new StringBuilder()).append("The '").append(parameterName);
         String message = builder.append("' parameter must not be empty.").toString();
         throw new FilteredIllegalArgumentException(message);
      }
   }

   public static void requireNonNull(Object value) {
      if(value == null) {
         throw new FilteredIllegalArgumentException("Object must not be null");
      }
   }

   public static void requireNonNullParameter(Object value, String parameterName) {
      if(value == null) {
         StringBuilder builder = (new StringBuilder()).append("The parameter '").append(parameterName);
         String message = builder.append("' must not be null.").toString();
         throw new FilteredIllegalArgumentException(message);
      }
   }

   public static void walkViewParents(EditorInfo info, InputConnection connection, TextView view) {
      if(connection != null && info.hintText == null) {
         // Walks up the view hierarchy without acting on any parent
         for(ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            ;
         }
      }

   }

   public static String normalizeUri(String uriString) {
      try {
         URI uri = new URI(uriString);
         URI normalized = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), (String)null, (String)null);
         uriString = normalized.toString();
      } catch (Exception e) {
         FirebaseCrashlytics reporter = FirebaseCrashlytics.getInstance();
         reporter.recordException(e);
      }

      return uriString;
   }

   public abstract void setInputEnabled(boolean enabled);

   public abstract void setSuggestionsEnabled(boolean enabled);

   public abstract InputFilter[] applyFilters(InputFilter[] filters);

   // Throws a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
