/*
 * Declares the data contract for building share cards. All seven methods take a Params wrapping
 * one Long id and return an RxJava Observable of a single result: movie and book details and their
 * comments, a QR code string, a record count and birthday actor info.
 */
package com.drarevel.android.domain.repository;

import com.drarevel.android.data.sharecard.beam.Book;
import com.drarevel.android.data.sharecard.beam.BookCommentListWrap;
import com.drarevel.android.data.sharecard.beam.MovieComment;
import com.drarevel.android.data.sharecard.beam.MovieWrap;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.model.BirthdayActorInfo;

import rx.Observable;

public interface ShareCardRepository {

    Observable<MovieWrap> getMovieDetail(Params<Long> p);

    Observable<String> getMovieWeiChatQrCode(Params<Long> p);

    Observable<Integer> getUserRecordCount(Params<Long> p);

    Observable<MovieComment> getMovieCommentInfo(Params<Long> p);

    Observable<BirthdayActorInfo> getBirthdayActorInfo(Params<Long> p);

    Observable<Book> getBookDetail(Params<Long> p);

    Observable<BookCommentListWrap> getBookCommentInfo(Params<Long> p);
}
