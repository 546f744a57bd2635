/*
 * Persists and reads small local files for the push client: an AES-encrypted id file holding a
 * tagged record number, two ids and context info, a plain token file, and a per-app file of event
 * timestamps. The writers take their values from static PushConfig fields, so sync and refresh
 * copy the current ids or token into those fields before calling saveDataFile or
 * saveSecondaryFile. The readers decrypt with PushConfig.fileKey, split on a decoded separator and
 * pick fields by position, so a field's index in saveDataFile fixes what readPrimaryId,
 * readSecondaryId, readInfoFor and collectOtherApps return. recordTime throttles timestamp appends
 * and hands them to a task or a thread, and readRecords turns the stored timestamps into formatted
 * lines.
 */
package com.igexin.push.check;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.IOUtils;
import com.igexin.push.config.ConfigFlags;
import com.igexin.push.core.ContextProvider;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.store.FileStore;
import com.igexin.taskscheduler.Task;
import com.igexin.sdk.main.SdkInitSwitch;
import com.igexin.base.codec.Codec;
import com.igexin.base.core.crypto.AesCipher;
import com.igexin.log.Logger2;
import com.igexin.base.core.task.TaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Holds only static members, so all of its state lives in PushConfig, FileStore and the files
 * themselves.
 */
public final class FileCache
{
  private static final String emptyValue = "";
  private static final String emptyText = "";
  private static String cachedValue = "";
  /**
   * Guards the timestamp file: appendToRecordFile and readRecords both synchronize on it, so
   * within this process an append, a truncation and a read do not interleave.
   */
  private static final Object fileLock = new Object();

  /**
   * Builds the plaintext as header plus record number, then primary id, secondary id and context
   * info joined by the separator. After splitting, index 1 is the primary id, 2 the secondary id
   * and 3 the context info, which is what the readers below rely on.
   */
  public static void saveDataFile()
  {
    String separator = StringDecoder.decode("").intern();
    FileOutputStream stream = null;
    try
    {
      File file = new File(PushConfig.dataFilePath);
      // When the file is missing and cannot be created, the failure is logged and nothing is
      // written.
      if (!file.exists() && !file.createNewFile())
      {
        Logger2.log(new StringBuilder(StringDecoder.decode("").intern()).append(file.toString())
            .append(StringDecoder.decode("").intern()).toString());
        return;
      }
      // Opened without the append flag, so each save replaces the whole encrypted record rather
      // than adding to it.
      stream = new FileOutputStream(PushConfig.dataFilePath);
      String header = new StringBuilder(StringDecoder.decode("").intern()).append(PushConfig.recordTag).toString();
      long number = PushConfig.recordNumber;
      String primaryId = PushConfig.primaryId;
      String secondaryId = PushConfig.secondaryId;
      ContextProvider.Holder.getInstance();
      // The text is encoded with the platform default charset before encryption, and readers
      // decode it the same way with new String(byte[]).
      stream.write(AesCipher.encrypt((header + number + separator + primaryId + separator + secondaryId + separator
          + ContextProvider.getContextInfo(PushConfig.appContext)).getBytes(), PushConfig.fileKey));
    }
    catch (Exception e)
    {
      // Any failure is only logged; callers get no signal that the file was not updated.
      Logger2.log(new StringBuilder(StringDecoder.decode("").intern()).append(e.toString()).toString());
    }
    finally
    {
      if (stream != null)
      {
        try
        {
          stream.close();
        }
        catch (IOException ignored)
        {
        }
      }
    }
  }

  /**
   * Public entry used by the tasks that recordTime schedules; it writes under fileLock through
   * appendToRecordFile.
   */
  public static void appendRecord(Context context, String text)
  {
    appendToRecordFile(context, text);
  }

  /**
   * With append false the file is truncated first. Write errors are swallowed, so the caller
   * cannot tell whether the bytes reached disk.
   */
  public static void writeFile(byte[] data, String path, boolean append)
  {
    FileOutputStream stream = null;
    try
    {
      stream = new FileOutputStream(new File(path), append);
      stream.write(data);
    }
    catch (Exception e)
    {
      // write failures are ignored
    }
    finally
    {
      if (stream != null)
      {
        try
        {
          stream.close();
        }
        catch (Exception ignored)
        {
        }
      }
    }
  }

  /**
   * Returns true only when the stored FileStore flag is false and SdkInitSwitch also reports the
   * switch as off.
   */
  public static boolean isInitSwitchOff(Context context)
  {
    FileStore store = FileStore.getInstance();
    boolean[] defaults = new boolean[0];
    return !store.getBoolean(StringDecoder.decode("").intern(), defaults) && !new SdkInitSwitch(context).isSwitchOn();
  }

  /**
   * Returns null when the file is missing or reading throws, and an empty array for an empty file.
   * It copies in 1024-byte chunks until read returns -1.
   */
  public static byte[] readFile(String path)
  {
    boolean exists = new File(path).exists();
    byte[] result = null;
    FileInputStream input = null;
    if (!exists)
    {
      Logger2.log(new StringBuilder(StringDecoder.decode("").intern()).append(path)
          .append(StringDecoder.decode("").intern()).toString());
      return null;
    }
    byte[] buffer = new byte[1024];
    ByteArrayOutputStream output = null;
    try
    {
      input = new FileInputStream(path);
      output = new ByteArrayOutputStream();
      while (true)
      {
        int read = input.read(buffer);
        if (read == -1)
        {
          break;
        }
        output.write(buffer, 0, read);
      }
      result = output.toByteArray();
    }
    catch (Exception e)
    {
      Logger2.log(new StringBuilder(StringDecoder.decode("").intern()).append(e.toString()).toString());
    }
    finally
    {
      IOUtils.close(input);
      IOUtils.close(output);
    }
    return result;
  }

  /**
   * Decrypts the id file and returns field 2, the secondary id written by saveDataFile. The result
   * is null when the file is missing, decryption fails, there are fewer than three fields, or the
   * field equals a decoded placeholder.
   */
  public static String readSecondaryId()
  {
    String path = PushConfig.dataFilePath;
    String result = null;
    try
    {
      byte[] data = readFile(path);
      if (data == null)
      {
        Logger2.log(StringDecoder.decode("").intern());
        return null;
      }
      String[] parts = new String(AesCipher.decrypt(data, PushConfig.fileKey))
          .split(StringDecoder.decode("").intern());
      if (parts.length > 2)
      {
        String value = parts[2];
        try
        {
          if (value == null || !value.equals(StringDecoder.decode("").intern()))
          {
            result = value;
          }
        }
        catch (Exception e)
        {
          result = value;
        }
      }
    }
    catch (Exception e)
    {
      // an unreadable file leaves the result empty
    }
    Logger2.log(StringDecoder.decode("").intern().concat(String.valueOf(result)));
    return result;
  }

  /**
   * Scans a directory for id files of other installed packages, decrypts each with this app's
   * fileKey and returns one JSON object per file holding its secondary id (field 2) and primary id
   * (field 1). Returns null if the directory is missing or any Throwable escapes.
   */
  public static List<JSONObject> collectOtherApps(String dirPath)
  {
    List<JSONObject> list = new ArrayList<>();
    try
    {
      File dir = new File(dirPath);
      if (!dir.exists())
      {
        return null;
      }
      File[] files = dir.listFiles();
      if (files != null)
      {
        for (int i = 0; i < files.length; i++)
        {
          File file = files[i];
          // indexOf greater than 0 means the decoded marker must appear after the first character,
          // and four decoded names are excluded outright.
          if (file != null && file.isFile()
              && file.getName().indexOf(StringDecoder.decode("").intern()) > 0
              && !file.getName().equals(StringDecoder.decode("").intern())
              && !file.getName().equals(StringDecoder.decode("").intern())
              && !file.getName().equals(StringDecoder.decode("").intern())
              && !file.getName().equals(StringDecoder.decode("").intern()))
          {
            // the file name is the owning package name plus a three-character suffix
            String packageName = file.getName().substring(0, file.getName().length() - 3);
            // Files belonging to this app itself or to packages that are not installed are
            // skipped. For example, a name like com.a.appXYZ maps to com.a.app.
            if (isPackageInstalled(packageName) && !PushConfig.appContext.getPackageName().equals(packageName))
            {
              byte[] buffer = new byte[1024];
              byte[] data = null;
              FileInputStream input = null;
              ByteArrayOutputStream output = null;
              try
              {
                input = new FileInputStream(file);
                output = new ByteArrayOutputStream();
                while (true)
                {
                  int read = input.read(buffer);
                  if (read == -1)
                  {
                    break;
                  }
                  output.write(buffer, 0, read);
                }
                data = output.toByteArray();
              }
              catch (Exception e)
              {
                Logger2.log(new StringBuilder(StringDecoder.decode("").intern()).append(packageName)
                    .append(StringDecoder.decode("").intern()).append(e.toString()).toString());
                data = null;
              }
              finally
              {
                if (input != null)
                {
                  // A close failure here is not caught locally, so it reaches the outer catch and
                  // makes the whole result null.
                  input.close();
                }
                if (output != null)
                {
                  output.close();
                }
              }
              if (data == null)
              {
                Logger2.log(new StringBuilder(StringDecoder.decode("").intern()).append(packageName)
                    .append(StringDecoder.decode("").intern()).toString());
              }
              else
              {
                // Decryption is outside the inner try that wraps the JSON calls, so a file that
                // fails to decrypt also ends the scan with null rather than being skipped.
                String[] parts = new String(AesCipher.decrypt(data, PushConfig.fileKey))
                    .split(StringDecoder.decode("").intern());
                if (parts.length > 2)
                {
                  try
                  {
                    JSONObject object = new JSONObject();
                    object.put(StringDecoder.decode("").intern(), parts[2]);
                    object.put(StringDecoder.decode("").intern(), parts[1]);
                    list.add(object);
                  }
                  catch (Exception e)
                  {
                    // entries that cannot be converted are skipped
                  }
                }
              }
            }
          }
        }
      }
      return list;
    }
    catch (Throwable e)
    {
      return null;
    }
  }

  /**
   * Records the current time in the timestamp file, unless recording is disabled by ConfigFlags or
   * the last record was under a second ago.
   */
  public static void recordTime(final Context context)
  {
    if (!ConfigFlags.recordTimeEnabled)
    {
      Object[] args = new Object[0];
      Logger2.log(StringDecoder.decode("").intern(), args);
      return;
    }
    final long now = System.currentTimeMillis();
    // at most one record per second
    if (now - PushConfig.lastRecordTime < 1000L)
    {
      Object[] args = new Object[0];
      Logger2.log(StringDecoder.decode("").intern(), args);
      return;
    }
    // Updated before the write is dispatched, so calls arriving while the write is still pending
    // are throttled against this time.
    PushConfig.lastRecordTime = now;
    // Uses the shared TaskExecutor once it reports ready and otherwise starts a plain thread. In
    // both cases the value written is now, captured before dispatch, not the time of the write.
    if (PushConfig.executorReady.get())
    {
      TaskExecutor.getInstance().execute(new Task()
      {
        @Override
        public final void execute()
        {
          FileCache.appendRecord(context, String.valueOf(now));
        }
      }, false, true);
      return;
    }
    new Thread(new Runnable()
    {
      @Override
      public final void run()
      {
        FileCache.appendRecord(context, String.valueOf(now));
      }
    }).start();
  }

  /**
   * Does nothing when context or text is null. The path is the app's files directory plus a
   * decoded file name, the same path readRecords reads.
   */
  private static void appendToRecordFile(Context context, String text)
  {
    if (context != null && text != null)
    {
      String path = context.getFilesDir().getPath() + StringDecoder.decode("").intern();
      synchronized (fileLock)
      {
        // an empty text truncates the file, anything else is appended with a separator
        if (text.length() == 0)
        {
          writeFile(text.getBytes(), path, false);
        }
        else
        {
          writeFile((text + StringDecoder.decode("").intern()).getBytes(), path, true);
        }
      }
    }
  }

  /**
   * Reads the token file and decodes it with the decoded charset, the same one saveSecondaryFile
   * encodes with. Returns null when the file is missing or decoding throws.
   */
  public static String readSecondaryFile()
  {
    String prefix = StringDecoder.decode("").intern();
    String result = null;
    try
    {
      Logger2.log(new StringBuilder(prefix).append(PushConfig.secondaryFilePath).toString());
      byte[] data = readFile(PushConfig.secondaryFilePath);
      if (data == null)
      {
        Logger2.log(StringDecoder.decode("").intern());
        return null;
      }
      result = new String(data, StringDecoder.decode("").intern());
      Logger2.log(StringDecoder.decode("").intern().concat(result));
    }
    catch (Exception e)
    {
      Logger2.log(new StringBuilder(prefix).append(e.toString()).toString());
    }
    return result;
  }

  public static String getExternalPath(Context context)
  {
    // Joins the external files directory for a decoded type with a decoded suffix by string
    // concatenation.
    return context.getExternalFilesDir(StringDecoder.decode("").intern()) + StringDecoder.decode("").intern();
  }

  /**
   * Reads a per-name file and tries candidate keys in order until the decrypted text matches a
   * decoded pattern. It returns field 3, which is null when no key matches, there are fewer than
   * four fields, the value equals a decoded placeholder, or anything throws.
   */
  public static String readInfoFor(String name)
  {
    String value;
    try
    {
      byte[] data = readFile(new StringBuilder(StringDecoder.decode("").intern()).append(name)
          .append(StringDecoder.decode("").intern()).toString());
      if (data == null)
      {
        return null;
      }
      // candidate keys, tried in order until one yields a well-formed record
      List<String> keys = new ArrayList<>();
      String defaultKey = Codec.digest(StringDecoder.decode("").intern());
      String emptyKey = Codec.digest("");
      // The key derived from altKeySeed goes first only when the current fileKey equals the
      // default-derived key or the digest of an empty string, and a seed is set.
      if (defaultKey != null && (defaultKey.equals(PushConfig.fileKey) || PushConfig.fileKey.equals(emptyKey))
          && !TextUtils.isEmpty(PushConfig.altKeySeed))
      {
        keys.add(Codec.digest(PushConfig.altKeySeed));
      }
      keys.add(PushConfig.fileKey);
      keys.add(emptyKey);
      keys.add(Codec.digest(StringDecoder.decode("").intern()));
      keys.add(defaultKey);
      String seed = DeviceInfo2.getKeySeed();
      if (!TextUtils.isEmpty(seed))
      {
        keys.add(Codec.digest(seed));
      }
      String pattern = StringDecoder.decode("").intern();
      Iterator<String> iterator = keys.iterator();
      String[] parts;
      while (true)
      {
        if (!iterator.hasNext())
        {
          parts = null;
          break;
        }
        String key = iterator.next();
        // The catch sits outside this loop, so if decrypt throws for any key the search stops and
        // the method returns null instead of trying the next key.
        String text = new String(AesCipher.decrypt(data, key));
        if (Pattern.matches(pattern, text))
        {
          parts = text.split(StringDecoder.decode("").intern());
          break;
        }
      }
      // At least four fields are required, because the value taken is the fourth, the context info
      // position in saveDataFile's layout.
      if (parts == null || parts.length <= 3)
      {
        return null;
      }
      value = parts[3];
    }
    catch (Exception e)
    {
      return null;
    }
    if (value != null)
    {
      try
      {
        if (value.equals(StringDecoder.decode("").intern()))
        {
          return null;
        }
      }
      catch (Exception e)
      {
        // fall through and return the value
      }
    }
    return value;
  }

  /**
   * Decrypts the id file and parses the record number that follows the header. It returns 0 when
   * the file is missing, parsing fails or the stored number is 0.
   */
  public static long readRecordNumber()
  {
    String path = PushConfig.dataFilePath;
    long number = 0L;
    try
    {
      byte[] data = readFile(path);
      if (data == null)
      {
        Logger2.log(StringDecoder.decode("").intern());
        return 0L;
      }
      String text = new String(AesCipher.decrypt(data, PushConfig.fileKey));
      String rest;
      // the header before the number has one of two lengths
      if (text.contains(StringDecoder.decode("").intern()))
      {
        // The header is 7 characters when the decoded marker is present and 20 otherwise, so the
        // number starts at that offset.
        rest = text.substring(7);
      }
      else
      {
        rest = text.substring(20);
      }
      int index = rest.indexOf(StringDecoder.decode("").intern());
      // Takes the digits up to the first separator, or the whole rest if there is none. For
      // example, "42" then the separator then more fields yields 42. A NumberFormatException falls
      // to the catch and leaves 0.
      long parsed = Long.parseLong(index >= 0 ? rest.substring(0, index) : rest);
      if (parsed != 0L)
      {
        number = parsed;
      }
    }
    catch (Exception e)
    {
      Logger2.log(new StringBuilder(StringDecoder.decode("").intern()).append(e.toString()).toString());
    }
    Logger2.log(StringDecoder.decode("").intern().concat(String.valueOf(number)));
    return number;
  }

  /**
   * Joins the current date, secondary id, primary id, a decoded constant and the given text with
   * the separator, in that order.
   */
  private static String formatRecord(String text)
  {
    Locale locale = Locale.getDefault();
    String format = StringDecoder.decode("").intern();
    String date = new SimpleDateFormat(format, locale).format(new Date());
    String separator = StringDecoder.decode("").intern();
    return date + separator + PushConfig.secondaryId + separator + PushConfig.primaryId + separator
        + StringDecoder.decode("").intern() + separator + text;
  }

  /**
   * Writes PushConfig.secondaryData to the token file, overwriting it, and does nothing when that
   * field is null.
   */
  public static void saveSecondaryFile()
  {
    String charset = StringDecoder.decode("").intern();
    if (PushConfig.secondaryData == null)
    {
      return;
    }
    Logger2.log(new StringBuilder(StringDecoder.decode("").intern()).append(PushConfig.secondaryFilePath).toString());
    FileOutputStream stream = null;
    ReentrantReadWriteLock.WriteLock lock = new ReentrantReadWriteLock().writeLock();
    try
    {
      if (lock.tryLock())
      {
        File file = new File(PushConfig.secondaryFilePath);
        if (!file.exists() && !file.createNewFile())
        {
          Logger2.log(new StringBuilder(StringDecoder.decode("").intern()).append(file.toString())
              .append(StringDecoder.decode("").intern()).toString());
          return;
        }
        stream = new FileOutputStream(PushConfig.secondaryFilePath);
        // Encoded with the same decoded charset that readSecondaryFile decodes with, so the text
        // round-trips.
        byte[] bytes = PushConfig.secondaryData.getBytes(charset);
        new String(bytes, charset);
        stream.write(bytes);
      }
    }
    catch (Exception e)
    {
      Logger2.log(new StringBuilder(StringDecoder.decode("").intern()).append(e.toString()).toString());
    }
    finally
    {
      if (stream != null)
      {
        try
        {
          stream.close();
        }
        catch (IOException ignored)
        {
        }
      }
      lock.unlock();
    }
  }

  /**
   * getPackageInfo throws for an unknown package, which maps to false. Any other exception also
   * counts as not installed.
   */
  private static boolean isPackageInstalled(String packageName)
  {
    try
    {
      PushConfig.appContext.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  }

  /**
   * Thin alias for readPrimaryId on the given path.
   */
  private static String loadPrimaryId(String path)
  {
    return readPrimaryId(path);
  }

  /**
   * XORs each byte of the secondary id with the xorMask byte at the same index, Base64-encodes the
   * result with flags 0 and stores it in FileStore. xorMask must be at least as long as the id's
   * byte array, or indexing throws. Example: id byte 0x41 with mask byte 0x0F stores 0x4E.
   */
  public static void storeMaskedId()
  {
    byte[] bytes = PushConfig.secondaryId.getBytes();
    byte[] masked = new byte[bytes.length];
    for (int i = 0; i < bytes.length; i++)
    {
      masked[i] = (byte) (bytes[i] ^ PushConfig.xorMask[i]);
    }
    FileStore store = FileStore.getInstance();
    String encoded = Base64.encodeToString(masked, 0);
    store.putString(StringDecoder.decode("").intern(), encoded);
  }

  /**
   * Returns field 1 of the decrypted id file. The default is an empty string rather than null, so
   * a decryption failure or fewer than three fields gives "". A missing file or a value equal to
   * the decoded placeholder gives null.
   */
  private static String readPrimaryId(String path)
  {
    String result = "";
    try
    {
      byte[] data = readFile(path);
      if (data == null)
      {
        Logger2.log(StringDecoder.decode("").intern());
        return null;
      }
      String[] parts = new String(AesCipher.decrypt(data, PushConfig.fileKey))
          .split(StringDecoder.decode("").intern());
      if (parts.length > 2)
      {
        result = parts[1];
        if (result != null && result.equals(StringDecoder.decode("").intern()))
        {
          result = null;
        }
      }
    }
    catch (Exception e)
    {
      // an unreadable file keeps the default result
    }
    Logger2.log(StringDecoder.decode("").intern().concat(String.valueOf(result)));
    return result;
  }

  public static void clearRecords()
  {
    // Passing empty text takes the truncating branch of appendToRecordFile, emptying the timestamp
    // file under fileLock.
    appendToRecordFile(PushConfig.appContext, "");
  }

  /**
   * Reads the timestamps under fileLock and returns one formatted line per timestamp. It returns
   * null for a missing or empty file, or when the records are cleared.
   */
  public static String readRecords()
  {
    String path = PushConfig.appContext.getFilesDir().getPath() + StringDecoder.decode("").intern();
    try
    {
      byte[] data;
      synchronized (fileLock)
      {
        data = readFile(path);
      }
      if (data == null)
      {
        return null;
      }
      String text = new String(data);
      if (TextUtils.isEmpty(text))
      {
        return null;
      }
      // One trailing terminator character is dropped before splitting, so the last timestamp does
      // not leave an empty element. Example: 301 entries whose first is eight days old are
      // cleared, while 300 entries of any age are kept.
      String[] times = (text.endsWith(StringDecoder.decode("").intern()) ? text.substring(0, text.length() - 1) : text)
          .split(StringDecoder.decode("").intern());
      // drop the records once there are too many and the oldest is more than a week old
      if (times.length > 300 && System.currentTimeMillis() - Long.parseLong(times[0]) > 604800000L)
      {
        clearRecords();
        return null;
      }
      StringBuilder builder = new StringBuilder();
      for (String time : times)
      {
        Date date = new Date(Long.parseLong(time));
        String formatted = new SimpleDateFormat(StringDecoder.decode("").intern(), Locale.getDefault()).format(date);
        // Each line starts with the current date, not the event date, followed by the secondary
        // id, primary id and two decoded constants, and ends with the event time formatted.
        builder.append(new SimpleDateFormat(StringDecoder.decode("").intern(), Locale.getDefault()).format(new Date())
            + StringDecoder.decode("").intern() + PushConfig.secondaryId
            + StringDecoder.decode("").intern() + PushConfig.primaryId + StringDecoder.decode("").intern()
            + StringDecoder.decode("").intern() + StringDecoder.decode("").intern() + formatted);
        builder.append(StringDecoder.decode("").intern());
      }
      if (builder.length() > 0)
      {
        // Removes the terminator appended after the last line.
        builder.deleteCharAt(builder.length() - 1);
      }
      return builder.toString();
    }
    catch (Throwable e)
    {
      // Any failure, such as a timestamp that does not parse as a long, clears the file so the
      // next read starts empty.
      Logger2.log(new StringBuilder(StringDecoder.decode("").intern()).append(e.toString()).toString());
      clearRecords();
      return null;
    }
  }

  // The id file gets the current client id and stored id.
  public static void sync()
  {
    // These fields must be set first, because saveDataFile reads its ids from PushConfig rather
    // than taking parameters.
    PushConfig.primaryId = PushConfig.clientId;
    PushConfig.secondaryId = PushConfig.storedId;
    saveDataFile();
  }

  public static String readClientId()
  {
    // Reads the primary id, field 1, of the shared id file.
    return readPrimaryId(PushConfig.dataFilePath);
  }

  // The token file gets the current token.
  public static void refresh()
  {
    // saveSecondaryFile writes secondaryData, so the token is copied there before the write.
    PushConfig.secondaryData = PushConfig.token;
    saveSecondaryFile();
  }

  public static String readToken()
  {
    // Returns the raw token file contents as decoded by readSecondaryFile.
    return readSecondaryFile();
  }

  public static void clearCache()
  {
    // Same as clearRecords: truncates the timestamp file.
    clearRecords();
  }

  /**
   * Creates and then deletes a file at a decoded path. It returns true even when createNewFile or
   * delete return false, and false only when one of them throws.
   */
  public static boolean canWriteFile()
  {
    try
    {
      File file = new File(StringDecoder.decode("").intern());
      if (!file.exists())
      {
        file.createNewFile();
      }
      file.delete();
      return true;
    }
    catch (Throwable e)
    {
      return false;
    }
  }
}
