/*
 * Groups ImageItem entries under a bucket name; the constructor starts count at zero and the list
 * empty.
 */
package com.obderel.flteacher.activity.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageBucket implements Serializable{

	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
	
	public ImageBucket()
	{
	    count = 0;
	    imageList = new ArrayList<>();
	}
}
