/*
 * Counts the rows of one database table through the CoreManager singleton and returns 0 when the
 * cursor is null or any Throwable occurs.
 */
package com.igexin.push.check;

import android.database.Cursor;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.push.core.CoreManager;

public final class RecordCounter {
  
   private static final String EMPTY = "";
  
   public static int countRecords() {
      
      int recordCount = 0;
      Cursor cursor = null;
      try {
            String[] columns = null;
            String[] selectionArgs = null;
            String sortOrder = null;
            String tableName = StringDecoder.decode("").intern();
            
            cursor = CoreManager.Holder.getInstance().database.query(tableName, columns, selectionArgs, sortOrder);
            if (cursor != null) {
               recordCount = cursor.getCount();
               // This return still runs the finally block, so the cursor is closed on success too.
               return recordCount;
            }
      } catch (Throwable t) {
            String message = StringDecoder.decode(EMPTY).intern();
            // Errors are logged and swallowed, so callers cannot tell a failure from an empty
            // table.
            Logger2.log(message);
      } finally {
            if (cursor != null) {
               cursor.close();
            }
      }
      return 0;
   }
}
