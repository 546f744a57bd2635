/*
 * Persists aggregated stat entries as text files of key/value lines and reads them back as JSON
 * strings. Each line pairs a key built by toLine from four entry fields with a value holding a
 * summed total duration and start time. appendRecords merges new entries into the existing file:
 * it reads the file with readMap, sums the values per key and rewrites the file with writeMap.
 * readRecords parses each line back into a StatEntry through parseRecord and parseLongs. Both
 * public methods hold an exclusive FileChannel lock on a companion file, named from the data path
 * plus a decoded suffix, so a read and a merge on the same path do not interleave.
 */
package com.xiaomi.cache;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.analytics.model.LogEntry;
import com.xiaomi.analytics.model.StatEntry;
import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.FileIoHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FileStore
{
  /**
   * Joins logType, appVersion, logLevel and eventCount with a decoded delimiter. parseRecord
   * splits and parses the same four fields in the same order, and StatCache uses the result as its
   * per-entry map key.
   */
  public static String toLine(StatEntry record)
  {
    return "" + record.logType + StringDecoder.decode("").intern() + record.appVersion + StringDecoder.decode("").intern() + record.logLevel + StringDecoder.decode("").intern() + record.eventCount;
  }

  /**
   * Replaces the file wholesale: an existing file is deleted and each map entry is written as key,
   * delimiter and value on its own line. A null or empty map returns before the delete, so the old
   * file is left untouched. A write error is logged and can leave a partly written file.
   */
  private static void writeMap(String filePath, HashMap<String, String> map) {
    if ((TextUtils.isEmpty(filePath)) || (map == null) || (map.size() == 0)) {
      return;
    }
    File file = new File(filePath);
    if ((file != null) && (file.exists())) {
      file.delete();
    }

    BufferedWriter writer = null;
    try {
      writer = new BufferedWriter(new FileWriter(file));
      for (String eventKey : map.keySet()) {
	String totalDuration = map.get(eventKey);
	String line = eventKey + StringDecoder.decode("").intern() + totalDuration;
	writer.write(line);
	writer.newLine();
      }
    } catch (Exception e) {
      Logger.logException(e);
    } finally {
      FileIoHelper.closeQuietly(writer);
    }
  }

  /**
   * Returns an empty map when the path is empty or the file is missing. Lines with fewer than two
   * fields, or with an empty key or value, are skipped. A repeated key keeps its last value, and
   * an I/O error returns whatever was read so far.
   */
  private static HashMap<String, String> readMap(String filePath) {
    HashMap map = new HashMap();
    if ((TextUtils.isEmpty(filePath)) || (!new File(filePath).exists()))
    {
      return map;
    }
    BufferedReader br = null;
    try {
      br = new BufferedReader(new FileReader(filePath));
      String line = null;
      while ((line = br.readLine()) != null) {
	String[] lines = line.split(StringDecoder.decode("").intern());
	if ((lines.length >= 2) && (!TextUtils.isEmpty(lines[0])) && (!TextUtils.isEmpty(lines[1])))
	{
	  line = lines[0];
	  map.put(line, lines[1]);
	}
      }
    } catch (Exception e) {
      Logger.logException(e);
    } finally {
      FileIoHelper.closeQuietly(br);
    }
    return map;
  }

  /**
   * Returns {totalDuration, startTime} from the first two fields. Fewer than two fields yields {0,
   * 0}. A non-numeric field is logged and yields null, which callers treat as unusable.
   */
  private static long[] parseLongs(String line) {
    long[] values = new long[2];
    try {
      String[] valueStri = line.split(StringDecoder.decode("").intern());
      if (valueStri.length >= 2) {
	long totalDuration = Long.parseLong(valueStri[0].trim());
	long startTime = Long.parseLong(valueStri[1].trim());
	values[0] = totalDuration;
	values[1] = startTime;
      }
    } catch (Exception e) {
		Logger.logException(e);
		return null;
	}
	
	return values;
}

  /**
   * Returns null unless the line splits into at least four non-empty fields that parse as int,
   * string, int and int, in that order. A parse failure is logged and also yields null.
   */
  private static StatEntry parseRecord(String line) {
	StatEntry record = null;
	try {
		boolean b = TextUtils.isEmpty(line);
		String[] lines = null;
		if (!b) {
			lines = line.split(StringDecoder.decode("").intern());
		}
		if ((lines != null) && (lines.length >= 4) && (!TextUtils.isEmpty(lines[0])) && (!TextUtils.isEmpty(lines[1])) && (!TextUtils.isEmpty(lines[2])) && (!TextUtils.isEmpty(lines[3])))
		{
			record = new StatEntry();
			record.logType = Integer.parseInt(lines[0]);
			record.appVersion = lines[1];
			record.logLevel = Integer.parseInt(lines[2]);
			record.eventCount = Integer.parseInt(lines[3]);
		}
	} catch (Exception e) {
		Logger.logMessage(StringDecoder.decode("").intern());
	}
	return record;
}

  public static void appendRecords(String filePath, LogEntry[] records)
  {
    // records must be non-null. An empty array or an empty path writes nothing.
    if ((records.length <= 0) || (TextUtils.isEmpty(filePath))) {
      return;
    }
    RandomAccessFile raf = null;
    FileLock fl = null;
    try {
      // 通过锁文件保证读写互斥
      File file = new File(filePath + StringDecoder.decode("").intern());
      FileIoHelper.ensureFile(file);
      raf = new RandomAccessFile(file, StringDecoder.decode("").intern());
      // lock() blocks until the companion file's lock is free, and the whole read-merge-write
      // below runs under it, so two appenders cannot overwrite each other's sums.
      fl = raf.getChannel().lock();
      HashMap map = readMap(filePath);
      int j = records.length;
      for (int i = 0; i < j; i++) {
	LogEntry lg = records[i];
	if (lg != null)
	{

	  // Each entry is cast to StatEntry. Any other LogEntry type throws, and the Throwable handler
	  // logs it, abandoning the whole merge without writing anything.
	  String eventKey = toLine((StatEntry) lg);
	  long totalDuration = ((StatEntry) lg).totalDuration;
	  long startTime = ((StatEntry) lg).startTime;
	  // Entries with no positive duration or with a negative start time are skipped.
	  if ((TextUtils.isEmpty(eventKey)) || (totalDuration <= 0L) || (startTime < 0L))
	  {
	    continue;
	  }

	  String cacheDuration = (String) map.get(eventKey);
	  String value = "";
	  if (TextUtils.isEmpty(cacheDuration))
	  {
	    value = totalDuration + StringDecoder.decode("").intern() + startTime;

	  } else {
	    // An existing value is summed into the new one: for example, cached 100 and 5 plus new 40
	    // and 2 stores 140 and 7. If the cached value is unparsable or out of range, only the new
	    // duration and start time are stored.
	    long[] timeFromCache = parseLongs(cacheDuration);
	    if ((timeFromCache == null) || (timeFromCache[0] <= 0L) || (timeFromCache[1] < 0L))
	    {
	      value = totalDuration + StringDecoder.decode("").intern();
	    } else {
	      totalDuration += timeFromCache[0];
	      startTime += timeFromCache[1];
	      value = totalDuration + StringDecoder.decode("").intern();
	    }
	    value = value + startTime;
	  }
	  map.put(eventKey, value);
	}  
      }
      // The whole map is rewritten, including keys this call did not touch.
      writeMap(filePath, map);
    }
    catch (Throwable e)
    {
      Logger.logMessage(StringDecoder.decode("").intern());
    }
    finally {
      // The lock is released before the RandomAccessFile that owns its channel is closed.
      if ((fl != null) && (fl.isValid())) {
	try {
	  fl.release();
	} catch (IOException e) {
	  Logger.logException(e);
	}
      }
      FileIoHelper.closeQuietly(raf);
    }
  }

  /**
   * A line whose key or value fails to parse is dropped rather than failing the read, and each
   * surviving entry is returned in its toJsonString form. The companion lock file is deleted
   * afterwards, so a later call recreates it through ensureFile.
   */
  public static List<String> readRecords(String filePath)
  {
    List result = new ArrayList();
    // A missing data file returns an empty list without creating the lock file.
    if ((TextUtils.isEmpty(filePath)) || (!new File(filePath).exists()))
    {
      return result;
    }
    File fileLock = null;
    RandomAccessFile raf = null;
    FileLock fl = null;
    BufferedReader br = null;
    try {
      fileLock = new File(filePath + StringDecoder.decode("").intern());
      FileIoHelper.ensureFile(fileLock);
      raf = new RandomAccessFile(fileLock, StringDecoder.decode("").intern());
      fl = raf.getChannel().lock();
      br = new BufferedReader(new FileReader(filePath));
      String line = null;
      while ((line = br.readLine()) != null) {
		String[] lines = line.split(StringDecoder.decode("").intern());
		if ((lines.length < 2) || (TextUtils.isEmpty(lines[0])) || (TextUtils.isEmpty(lines[1])))
		{
		  continue;
		}

		StatEntry record = parseRecord(lines[0]);
		long[] values;
		if ((record != null) && ((values = parseLongs(lines[1])) != null)) {
		  record.totalDuration = values[0];
		  record.startTime = values[1];
		}else{
			record = null;
		}
		if (record != null) {
		  result.add(record.toJsonString());
		}
      }
    } catch (Exception e) {
      Logger.logException(e);
    } finally {
      if ((fl != null) && (fl.isValid())) {
	try {
	  fl.release();
	} catch (IOException e) {
	  Logger.logException(e);
	}
      }
      FileIoHelper.closeQuietly(raf);
      FileIoHelper.closeQuietly(br);
      if (fileLock != null) {
        fileLock.delete();
      }
    }
    return result;
  }
}
