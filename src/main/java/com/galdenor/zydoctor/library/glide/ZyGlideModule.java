/*
 * Configures Glide's caches when it applies this module's options: images go to a disk cache in
 * the app's image cache folder, while the memory cache and bitmap pool take the sizes that
 * MemorySizeCalculator derives for the device.
 */
package com.galdenor.zydoctor.library.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;
import com.galdenor.zydoctor.utils.FileUtil;

import java.io.File;

public class ZyGlideModule implements GlideModule {
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		MemorySizeCalculator calculator = new MemorySizeCalculator(context);
		// The factory defers the folder lookup and cache creation until Glide asks for the disk
		// cache.
		builder.setDiskCache(new DiskCache.Factory() {
			@Override
			public DiskCache build() {
				// 1024*1024*50 is 52,428,800 bytes, a 50 MiB limit.
				int diskCacheSize=1024*1024*50;
				File filesDir = new File(FileUtil.getCacheImgDir());
				return DiskLruCacheWrapper.get(filesDir, diskCacheSize);//加载全局磁盘缓存
			}
		});
		builder.setMemoryCache(new LruResourceCache(calculator.getMemoryCacheSize()));
		builder.setBitmapPool(new LruBitmapPool(calculator.getBitmapPoolSize()));
	}

	@Override
	public void registerComponents(Context context, Glide glide) {

	}
}
