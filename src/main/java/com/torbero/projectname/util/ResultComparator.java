/*
 * Sorts maps by their Float "trendIncomeTotal", largest first. A missing, null or non-Float value
 * prints the exception, and the pair compares as equal.
 */
package com.torbero.projectname.util;

import java.util.Comparator;
import java.util.Map;

public class ResultComparator implements Comparator<Map>{
	 @Override
	 public int compare(Map m1,Map m2){ 
		 try {
	         Float trendIncomeTotal1 = (Float)m1.get("trendIncomeTotal"); 
	         Float trendIncomeTotal2 = (Float)m2.get("trendIncomeTotal"); 
	         return trendIncomeTotal2.compareTo(trendIncomeTotal1); 
		 } catch (Exception e) {
			 System.out.println(e);
			 return 0;
		 }
     }
	 
}
