/*
 * Contract for the wish and follow operations, together with the parameter types each operation
 * reads from Params.mExtP.
 */
package com.drarevel.android.presentation.pgc.modle;

import com.drarevel.android.domain.base.request.Params;

import java.io.Serializable;

import rx.Observable;

public interface PgcVideoRepository {

    Observable<Void> doMovieWishAction(Params<DoWishExtP> params);

    Observable<Integer> doActorFollow(Params<ActorFollowExtp> params);

    /**
     * wentWish true means add the wish, and false means cancel it.
     */
    class DoWishExtP implements Serializable {
        public long movieId;
        public boolean wentWish;

        public DoWishExtP(long movieId, boolean wentWish) {
            this.movieId = movieId;
            this.wentWish = wentWish;
        }
    }

    /**
     * Unlike DoWishExtP, this is not Serializable; token is sent as a form field with the follow
     * request.
     */
    class ActorFollowExtp {
        public long id;
        public String token;
        public ActorFollowExtp(long id, String token) {
            this.id = id;
            this.token = token;
        }
    }
}
