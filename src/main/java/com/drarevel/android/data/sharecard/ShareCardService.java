/*
 * Declares the share-card HTTP endpoints as an interface that the network service turns into a
 * proxy; each method maps its arguments to path, query or header values and returns an Rx
 * Observable of the parsed JSON type.
 */
package com.drarevel.android.data.sharecard;

import com.drarevel.android.data.sharecard.beam.Book;
import com.drarevel.android.data.sharecard.beam.BookCommentListWrap;
import com.drarevel.android.data.sharecard.beam.MovieComment;
import com.drarevel.android.data.sharecard.beam.MovieQrCodeWrap;
import com.drarevel.android.data.sharecard.beam.MovieWrap;
import com.drarevel.android.data.sharecard.beam.RecordCountWrap;
import com.drarevel.android.domain.model.BirthdayActorInfo;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

public interface ShareCardService {

    /**
     * Path prefixes: MMDB and BOOK are joined with a leading slash, while REVIEW already ends in
     * one, so REVIEW plus "v1/comments/info.json" gives "review/v1/comments/info.json".
     */
    String MMDB = "mmdb";

    String BOOK = "book";

    String REVIEW = "review/";

    @GET(MMDB + "/movie/v5/{movieId}.json")
    Observable<MovieWrap> getMovieDetail(@Path("movieId") long movieId, @Query("token") String token, @Query("refer") String refer);

    /**
     * Same count as getRecordCount, but with userId as a query parameter and no token.
     */
    @GET(REVIEW + "v1/user/marked/movie/count.json")
    Observable<RecordCountWrap> getUserRecordCount(@Query("userId") long userId);

    @GET(REVIEW + "v1/comments/info.json")
    Observable<MovieComment> getMovieCommentInfo(@Query("commentId") long commentId,
                                                 @Query("userId") long userId);

    @GET(REVIEW + "user/{userId}/marked/movie/count.json")
    Observable<RecordCountWrap> getRecordCount(@Path("userId") long userId, @Header("token") String token);

    /**
     * An absolute URL, so this request does not resolve against the base URL the relative paths
     * use.
     */
    @GET("https://wx.sharecard.example/wechat/wxapp/qrcode")
    Observable<MovieQrCodeWrap> getWeichatQrcode(@Query("type") String type, @Query("id") long id);

    @GET(BOOK + "/detail/book.json")
    Observable<Book> getBookDetail(@Query("bookId") long id, @Query("token") String token);

    /**
     * The repository fills timestamp, offset and limit from its page parameters.
     */
    @GET(REVIEW + "book/comments.json")
    Observable<BookCommentListWrap> getBookCommentListForPage(
            @Query("bookId") long bookId,
            @Query("timestamp") long timestamp,
            @Query("offset") int offset,
            @Query("limit") int limit,
            @Query("token") String token);

    @GET(MMDB + "/celebrity/{celebrityId}/birthDetail.json")
    Observable<BirthdayActorInfo> getBirthdayActorInfo(@Path("celebrityId") long celebrityId);

}
