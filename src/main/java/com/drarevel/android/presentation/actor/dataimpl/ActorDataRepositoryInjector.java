/*
 * Returns ActorDataRepository.getInstance for the given context, typed as the domain
 * ActorRepository interface.
 */
package com.drarevel.android.presentation.actor.dataimpl;

import android.content.Context;

import com.drarevel.android.data.actor.ActorDataRepository;
import com.drarevel.android.domain.actor.repository.ActorRepository;

public class ActorDataRepositoryInjector {
    public static ActorRepository inject(Context applicationContext){
        return ActorDataRepository.getInstance(applicationContext);
    }
}
