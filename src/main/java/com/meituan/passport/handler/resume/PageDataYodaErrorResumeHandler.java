/*
 * Resumes a failed page-data request in three steps. It makes sure risk parameters are available,
 * extracts a request code from the error through YodaRequestCodeHandler, and re-fetches page data
 * with that code. errorResume returns the outer subject at once. The work runs either immediately
 * or after an asynchronous risk-parameter request, and its result is piped into that subject.
 * Every ApiException reaching this handler takes this path regardless of code. When the activity
 * is finishing, the subject is returned and no work starts.
 */
package com.meituan.passport.handler.resume;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.exception.YodaRequestCodeHandler;
import com.meituan.passport.pojo.YodaResult;
import com.meituan.passport.pojo.request.PageDataParams;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;
import com.meituan.passport.utils.RiskParamUtils;

import rx.Observable;
import rx.functions.Func2;
import rx.subjects.PublishSubject;

public class PageDataYodaErrorResumeHandler extends ErrorResumeHandler<YodaResult> {


    /**
     * Outer subject handed back to the chain; it receives page data, a completion when risk
     * parameters fail or no code is found, or an error when startHandle hands back a Throwable.
     */
    private PublishSubject<YodaResult> observable = PublishSubject.create();
    /**
     * Used only to signal completion for an empty code; it never emits items, and fetched page
     * data bypasses it.
     */
    private PublishSubject<YodaResult> yodaResultObservable = PublishSubject.create();
    /**
     * Rebuilt and filled with risk parameters before each fetch, then read inside the Func2 when
     * the request is made.
     */
    private PageDataParams pageDataParams;


    public PageDataYodaErrorResumeHandler(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public Observable<YodaResult> errorResume(final ApiException exception, final FragmentActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            // When the stored risk parameters are not valid they are requested first; on success
            // the listener continues as below, and on failure it shows a reminder and completes
            // the outer subject.
            if (!RiskParamUtils.isRiskParamValid(activity)) {
                RiskParamUtils utils = new RiskParamUtils();
                RiskParamUtils.RiskParamRequestListener riskParamListener = new RiskParamUtils.RiskParamRequestListener() {
                    @Override
                    public void onSucceed() {
                        pageDataParams = new PageDataParams();
                        RiskParamUtils.addRiskParamsToRequest(activity, pageDataParams);
                        getYodaObservable(activity, exception).subscribe(observable);
                    }

                    @Override
                    public void onFailed() {
                        RiskParamUtils.remindRiskParamsFailed(activity);
                        observable.onCompleted();
                    }
                };
                utils.setRiskParamRequestListener(riskParamListener);
                utils.sendRiskParamsRequest(activity);
            } else {
                // Same steps as onSucceed, run directly because the risk parameters are already
                // valid.
                pageDataParams = new PageDataParams();
                RiskParamUtils.addRiskParamsToRequest(activity, pageDataParams);
                getYodaObservable(activity, exception).subscribe(observable);
            }
        }
        return observable;
    }

    private Observable<YodaResult> getYodaObservable(final FragmentActivity activity, final ApiException exception) {
        Throwable yodaException = new YodaRequestCodeHandler(activity, new YodaRequestCodeHandler.RequestCodeCallbacks() {

            @Override
            public void requestCodeCallbacks(String requestCode) {
                if (TextUtils.isEmpty(requestCode)) {
                    // A null or empty code leaves nothing to fetch; the completion reaches the
                    // outer subject when the inner one is returned and subscribed, since a
                    // completed PublishSubject still completes late subscribers.
                    yodaResultObservable.onCompleted();
                } else {
                    final String code = requestCode;
                    // With a code, page data is fetched using the fingerprint and uuid supplied by
                    // additionalParams. The result goes straight into the outer subject, not into
                    // yodaResultObservable.
                    ObservableUtils.additionalParams(new Func2<String, String, Observable<YodaResult>>() {
                        @Override
                        public Observable<YodaResult> call(final String fingerprint, final String uuid) {
                            return NetUtils.getVerifyApi().getPageData(pageDataParams.getFieldMap(), code, fingerprint, uuid);
                        }
                    }).subscribe(observable);
                }
            }

        }).startHandle(exception);
        // A null result is treated as handled, and the inner subject becomes the source; a
        // non-null Throwable is passed on as an error.
        if (yodaException == null) {
            return yodaResultObservable;
        } else {
            return Observable.error(yodaException);
        }
    }


}
