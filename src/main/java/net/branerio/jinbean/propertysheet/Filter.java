package net.branerio.jinbean.propertysheet;

/**
 * Class used to define the filters that are available from the PropertySheet.
 * The ViewXxx definitions correspond to the filters.
 *
 */
public class Filter {
   public static final int VIEW_ALL = 0;
   public static final int VIEW_STANDARD = 1;
   public static final int VIEW_EXPERT = 2;
   public static final int VIEW_READ_ONLY = 3;
   public static final int VIEW_BOUND = 4;
   public static final int VIEW_CONSTRAINED = 5;
   public static final int VIEW_HIDDEN = 6;
   public static final int VIEW_PREFERRED = 7;
   /**
    * VIEW_DEFAULT shares the value 7 with VIEW_PREFERRED, so it has no name slot of its own and
    * getFilterName(VIEW_DEFAULT) returns "VIEW_PREFERRED".
    */
   public static final int VIEW_DEFAULT = 7;

   /**
    * The array length fixes the filter count; each VIEW_ constant must stay a valid index here,
    * from 0 to 7.
    */
   private static String[] filterNames = new String[8];

   static {
      filterNames[VIEW_ALL] = "VIEW_ALL";
      filterNames[VIEW_STANDARD] = "VIEW_STANDARD";
      filterNames[VIEW_EXPERT] = "VIEW_EXPERT";
      filterNames[VIEW_READ_ONLY] = "VIEW_READ_ONLY";
      filterNames[VIEW_BOUND] = "VIEW_BOUND";
      filterNames[VIEW_CONSTRAINED] = "VIEW_CONSTRAINED";
      filterNames[VIEW_HIDDEN] = "VIEW_HIDDEN";
      filterNames[VIEW_PREFERRED] = "VIEW_PREFERRED";
   }

   /**
    * Get the name of the filter.
    *
    * @param filterIndex The index of the filter.
    * @return The name of the filter, or null if the index is out of range.
    */
   public static final String getFilterName(int filterIndex) {
      // Any index outside 0 to 7, negative included, gives null rather than throwing.
      if ((filterIndex < 0) || (filterIndex >= filterNames.length)) {
         return null;
      } else {
         return filterNames[filterIndex];
      }
   }

   /**
    * Get the number of filters.
    *
    * @return The number of filters.
    */
   public static final int getNumberOfFilters() {
      return filterNames.length;
   }
}
