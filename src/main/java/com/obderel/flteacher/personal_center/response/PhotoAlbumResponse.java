/*
 * Binds the generic base response to a list of PhotoAlbumBean records, adding nothing.
 */
package com.obderel.flteacher.personal_center.response;

import com.obderel.flteacher.personal_center.bean.PhotoAlbumBean;
import com.obderel.flteacher.utils.BaseResponse;

import java.util.List;

public class PhotoAlbumResponse extends BaseResponse<List<PhotoAlbumBean>>{

}
