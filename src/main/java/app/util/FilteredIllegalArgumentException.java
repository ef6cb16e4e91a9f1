/*
 * An IllegalArgumentException whose stack trace drops the frames of AppUtils, so it begins at the
 * code that called a check. Throwable's constructor calls fillInStackTrace, so the trace is
 * filtered as soon as the exception is created.
 */
package app.util;

import java.util.ArrayList;

public final class FilteredIllegalArgumentException extends IllegalArgumentException {
   public static final String utilsClassName = AppUtils.class.getName();


   public FilteredIllegalArgumentException(String message) {
      super(message);
   }

   // Leaves out the frames of the checking helpers
   @Override
   public final synchronized Throwable fillInStackTrace() {
      // The super call must come first so that there is a captured trace to filter.
      super.fillInStackTrace();
      StackTraceElement[] stackTrace = this.getStackTrace();
      ArrayList filtered = new ArrayList();
      StackTraceElement[] elements = stackTrace;
      int count = stackTrace.length;

      for(int index = 0; index < count; ++index) {
         StackTraceElement element = elements[index];
         String className = element.getClassName();
         String utilsName = utilsClassName;
         // The names must match exactly, so frames from nested classes of AppUtils, whose names
         // carry a "$" suffix, are kept.
         if(!className.equals(utilsName)) {
            filtered.add(element);
         }
      }

      StackTraceElement[] emptyArray = new StackTraceElement[0];
      Object[] array = filtered.toArray(emptyArray);
      StackTraceElement[] result = (StackTraceElement[])array;
      this.setStackTrace(result);
      return this;
   }
}
