/*
 * Prints a whole-number percentage to standard output each time progress moves into a new 5% step
 * of max; start and finish do nothing.
 */
package com.torbero.projectname.util;

import cn.hutool.core.io.StreamProgress;
import cn.hutool.core.util.NumberUtil;

public class ProgressBar implements StreamProgress {
		
		private int max;
		private int pre;
		
		
		public static ProgressBar newInstance(int max){
			return new ProgressBar(max);
		}	
		
		public ProgressBar(int max) {
			this.max =max;			
		}
		@Override
		public void start() {
		}
		@Override
		public void progress(long current) {
			
			// With max 10000, current 499 gives per 0.05 and step 1, which prints "5%". pre starts
			// at 0, so 0% never prints.
			float per =(float)(1+current)/max;
			int now = (int) (per*20);
			if(now!=pre){
				pre = now;
				System.out.println(NumberUtil.formatPercent(per,0));		
				
			}
			
		}
		@Override
		public void finish() {
			
		}
		
		public static void main(String[] args) {
			ProgressBar bar = new ProgressBar(10000);
			for (int i = 0; i < 10000; i++) {
				bar.progress(i);
			}
		}
		
		

	
}
