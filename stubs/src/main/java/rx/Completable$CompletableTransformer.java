// Stand-in for RxJava 1.1's Completable.CompletableTransformer: the served rxlifecycle 0.6.1 (the last
// release with the com.trello.rxlifecycle.FragmentEvent API the app uses) links against that name,
// which the RxJava 1.3 the app builds with calls Completable.Transformer.
package rx;

public interface Completable$CompletableTransformer extends Completable.Transformer {
}
