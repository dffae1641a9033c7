/*
 * Binds the generic base response to a list of ClassAlbumPhotoBean records, adding nothing.
 */
package com.obderel.flteacher.personal_center.response;

import com.obderel.flteacher.personal_center.bean.ClassAlbumPhotoBean;
import com.obderel.flteacher.utils.BaseResponse;

import java.util.List;

public class AlbumPhotoResponse extends BaseResponse<List<ClassAlbumPhotoBean>>{

}
