/*
 * One class stands in for many small callbacks, factories and listeners. The int type fixed at
 * construction selects the role an instance plays, and target holds the object that role works on.
 * Most interface methods cast target to the type their role expects and forward to it, so calling
 * a method outside an instance's role casts target to the wrong type. Roles include counting down
 * a latch, forwarding stream events, sending a one-way Binder call, resuming a continuation from
 * an HTTP response, delivering activity results to fragments, scheduling menu hover tasks and
 * wrapping ContentInfo. The static loadAd chooses between a background load task and a direct
 * load.
 */
package app.version;

import app.accessibility.NodeInfo;
import app.accessibility.NodeProvider;
import app.accessibility.NodeProviderApi26;

import app.adconfig.AdExecutors;

import app.adlisten.InterstitialListener;

import app.adload.LoadCallback;
import app.adload.LoadTask;

import app.ads.AdRequest;

import app.api.ApiService;

import app.callresult.CallResult;

import app.client.BaseClient;
import app.client.ParcelableData;

import app.common.ClientSettings;
import app.common.ServiceLocator;

import app.concurrent.TaskRunner;

import app.config.RequestConfig;

import app.connection.ConnectionPool;

import app.content.DownloadState;

import app.coroutine.CancellableContinuation;

import app.creator.ValueFactory;

import app.data.Repository;
import app.data.RepositoryModule;

import app.disposable.Disposable;

import app.download.CommandRegistry;

import app.errors.CompositeError;
import app.errors.HttpError;

import app.fetch.FetchResponse;

import app.fragment.FragmentEntry;
import app.fragment.FragmentLog;
import app.fragment.LaunchedFragment;

import app.handler.ValueHolder;

import app.http.ResponseBody;

import app.inject.Factory;
import app.inject.Provider;

import app.intrinsics.KotlinClass;
import app.intrinsics.KotlinIntrinsics;
import app.intrinsics.Reflection;

import app.kotlinerrors.CancellationException;

import app.lifecycle.Creator;

import app.media.MediaFetcher;

import app.menu.MenuEntry;
import app.menu.MenuInfo;
import app.menu.MenuModel;
import app.menu.MenuPopup;

import app.net.Call;
import app.net.Emitter;
import app.net.Invocation;
import app.net.Mapper;
import app.net.Observer;
import app.net.Response;
import app.net.ResponseFuture;
import app.net.SubscriberFactory;

import app.overlay.AdController;

import app.parcel.ParcelCompat;

import app.provide.InstanceProvider;

import app.reactive.StreamObserver;
import app.reactive.StreamPlugins;

import app.result.ActivityResult;
import app.result.ResultCallback;

import app.runner.MenuHoverTask;

import app.service.ServiceClient;
import app.service.ServiceProxy;

import app.tags.TagMap;

import app.tasks.CancelListener;
import app.tasks.FailureListener;
import app.tasks.SuccessListener;
import app.tasks.TaskCompletion;

import app.util.AppUtils;
import app.util.TextHelper;

import app.widget.HoverListener;
import app.widget.PageListener;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.widget.EditText;

import com.bumptech.glide.h_2;
import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.internal.ads.g10;
import com.google.android.gms.internal.ads.k00;
import com.google.android.gms.internal.ads.nu;
import com.google.android.gms.internal.ads.ph;
import com.google.android.gms.internal.ads.tl;
import com.google.android.gms.internal.ads.um;
import com.google.android.gms.internal.ads.x00;
import com.google.android.gms.internal.consent_sdk.w_2;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TaggedDelegate implements Factory
    , ValueFactory
    , SuccessListener, FailureListener, CancelListener
    , SubscriberFactory, Observer, Mapper
    , StreamObserver, ResultCallback
    , HoverListener ,
    Creator,
    PageListener, ValueHolder, DownloadState, g10 {
    /**
     * Declared volatile, so a write from one thread is visible to reads on other threads.
     */
    public static volatile TaggedDelegate instance;
    public final int type;
    /**
     * The role-specific object: for example a CountDownLatch for type 7, a ContentInfo for type 26
     * or a MenuPopup for the menu callbacks.
     */
    public Object target;

    public TaggedDelegate(int type) {
        this.type = type;
        // Types 20 and 29 leave target null, 21 gets a LinkedHashSet, 4 an ArrayList, 7 a latch,
        // 14 a connection pool on the shared task runner, and 28 a node provider. Any other value
        // gets a HashSet.
        switch (type) {
            case 20 -> target = null;
            case 21 -> target = new LinkedHashSet<>();

            case 4 -> target = new ArrayList<>();

            case 29 -> {
            }
            // With a count of 1, the first onFailure, onNext or onCancel releases every waiter,
            // and later countdowns leave the latch at zero.
            case 7 -> target = new CountDownLatch(1);
            case 14 -> {
                var timeoutUnit = TimeUnit.MINUTES;
                KotlinIntrinsics.checkParameter(timeoutUnit, "timeUnit");
                var taskRunner = TaskRunner.INSTANCE;
                KotlinIntrinsics.checkParameter(taskRunner, "taskRunner");
                var pool = new ConnectionPool(taskRunner);
                target = pool;
            }
            case 28 -> {
                // API 26 and newer get the NodeProviderApi26 variant. Both variants receive this
                // instance.
                if (Build.VERSION.SDK_INT >= 26) {
                    target = new NodeProviderApi26(this);
                } else {
                    target = new NodeProvider(this);
                }
            }
            default -> target = new HashSet<>();
        }
    }

    public TaggedDelegate(CommandRegistry registry) {
        type = 16;
        // The cast to x00 runs at construction, so a payload of another type fails here rather
        // than on first use.
        target = (x00) registry.payload;
    }

    public TaggedDelegate(ContentInfo contentInfo) {
        type = 26;
        // Type 26 requires a non-null ContentInfo. getSource2, getFlags2, getClip2, getContentInfo
        // and toString all read it.
        Objects.requireNonNull(contentInfo);
        target = (ContentInfo) contentInfo;
    }

    /**
     * The caller supplies both the role and its target, and the target must match what that role's
     * methods cast it to.
     */
    public TaggedDelegate(int n, Object object) {
        type = n;
        target = object;
    }

    public TaggedDelegate(EditText textView) {
        type = 10;
        target = new TextHelper(textView);
    }

    public TaggedDelegate(AbstractAdViewAdapter googleAdapter, InterstitialListener interstitialAdListener) {
        type = 8;
        // Type 8 keeps only the listener. The adapter argument is not stored.
        target = interstitialAdListener;
    }

    /**
     * Returns null for every index.
     */
    public NodeInfo getTab(int n) {
        return null;
    }

    @Override
    public void onError(Throwable e) {
        var emitter = (StreamObserver) target;
        try {
            // A null error becomes a NullPointerException, which the catch below delivers through
            // onError.
            if (e == null) {
                throw new NullPointerException("error == null");
            }
            // A non-null error reaches downstream as a success carrying a new CallResult, followed
            // by onComplete.
            emitter.onSuccess(new CallResult());
        } catch (Throwable t) {
            // If onSuccess throws, the throwable goes to onError instead, and the return skips
            // onComplete.
            try {
                emitter.onError(t);
            } catch (Throwable t2) {
                // If onError itself throws, t2 goes to rethrowFatal; if that returns, both
                // throwables reach StreamPlugins as one CompositeError.
                AppUtils.rethrowFatal(t2);
                StreamPlugins.onError(new CompositeError(t, t2));
            }
            return;
        }
        emitter.onComplete();
    }

    @Override
    public int getSource2() {
        return ((ContentInfo) target).getSource();
    }

    @Override
    public int getFlags2() {
        return ((ContentInfo) target).getFlags();
    }

    @Override
    public void A(String s, int n, String s2, boolean bl) {
        // The arguments are ignored. Only j0 is called on the controller's ad view, and only when
        // that view is non-null.
        k00 view = ((AdController) target).adView;
        if (view != null) {
            view.j0();
        }
    }

    /**
     * Latch role: onFailure, onNext and onCancel each count the latch down.
     */
    @Override
    public void onFailure(Exception e) {
        ((CountDownLatch) target).countDown();
    }

    /**
     * Stream-forwarding role: onSubscribe and onComplete pass straight through to the target
     * observer.
     */
    @Override
    public void onSubscribe(Disposable disposable) {
        ((StreamObserver) target).onSubscribe(disposable);
    }

    @Override
    public void accept(Object object, Object object2) {
        // The first argument is the connected client, the second is the completion to settle, and
        // target holds the parcelable payload.
        BaseClient client = (ServiceClient) object;
        TaskCompletion source = (TaskCompletion) object2;
        try {
            ph proxy = (ServiceProxy) client.getService();
            ParcelableData data = (ParcelableData) target;
            Parcel p = Parcel.obtain();
            // Binder convention puts the interface descriptor token ahead of any arguments.
            p.writeInterfaceToken(proxy.w);
            int n = ParcelCompat.DEFAULT;
            // A 0 or 1 presence flag comes before the payload so the receiver can tell null from a
            // value. For null only the 0 is written.
            if (data == null) {
                p.writeInt(0);
            } else {
                p.writeInt(1);
                data.writeToParcel(p, 0);
            }
            try {
                // One-way call, no reply parcel.
                proxy.v.transact(1, p, null, 1);
            } finally {
                // Runs in finally, so the obtained parcel is recycled even when transact throws.
                p.recycle();
            }
            // The completion is settled only after transact returns without throwing.
            source.setResult(null);
        } catch (Throwable th) {
            // Any throwable, checked ones included, is rethrown unchanged. The throw keyword only
            // satisfies the compiler, because rethrowUnchecked never returns.
            throw rethrowUnchecked(th);
        }
    }

    @Override
    public void onComplete() {
        ((StreamObserver) target).onComplete();
    }

    @Override
    public void onNext(Object t) {
        ((CountDownLatch) target).countDown();
    }

    @Override
    public void onActivityResult(Object o) {
        ActivityResult result = (ActivityResult) o;
        FragmentLog fragmentLog = (FragmentLog) target;
        // pollLast removes the most recent launch, so results pair with launches in last-in,
        // first-out order. An empty log yields null.
        LaunchedFragment launchedFragmentInfo = (LaunchedFragment)
                fragmentLog.launchedFragments.pollLast();
        if (launchedFragmentInfo == null) {
            Log.w("FragmentManager", "No Activities were started for result for " + this);
            return;
        }
        String string = launchedFragmentInfo.who;
        int n = launchedFragmentInfo.requestCode;
        // The fragment is looked up by its who key. An unknown fragment, like an empty log, is
        // logged and the result dropped.
        FragmentEntry fragment = fragmentLog.store.findByWho(string);
        if (fragment == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + string);
            return;
        }
        // The request code saved at launch is passed along with the result's code and data.
        fragment.onActivityResult(n, result.resultCode, result.data);
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) target;
    }

    @Override
    public ClipData getClip2() {
        return ((ContentInfo) target).getClip();
    }

    @Override
    public Type getType() {
        // Returns target cast to Type. Any other target type throws ClassCastException.
        return (Type) target;
    }

    /**
     * Resumes the continuation with th wrapped by h_2.e, the same wrapping onResponse uses in its
     * failure cases.
     */
    @Override
    public void onResultError(Call call, Throwable th) {
        ((CancellableContinuation) this.target).resume(h_2.e(th));
    }

    @Override
    public void onResponse(Call call, Response response) {
        // This class is used only to name the service in the null-body message.
        Class<ApiService> cls = ApiService.class;
        CancellableContinuation continuation = (CancellableContinuation) target;
        boolean successful = response.raw.successful;
        if (successful) {
            Object body = response.body;
            // A successful response with a null body is treated as an error. The request's
            // Invocation tag identifies the method that declared a non-null body.
            if (body == null) {
                ServiceLocator request = call.request();
                // Calling getClass() on the request throws NullPointerException if the request is
                // null.
                request.getClass();
                KotlinClass invocationClass = Reflection.classOf(Invocation.class);
                // Fetches the tag stored under the Invocation class and casts it. checkNotNull is
                // applied before the tag is used. For a method named list, the message reads
                // "Response from app.api.ApiService.list was null…".
                Object cast = MediaFetcher.javaClass(invocationClass).cast(((TagMap) request.tags).get(invocationClass));
                KotlinIntrinsics.checkNotNull(cast);
                Invocation invocation = (Invocation) cast;
                Method method = invocation.method;
                continuation.resume(h_2.e(new CancellationException("Response from " + cls.getName() + "." + method.getName() + " was null but response body type was declared as non-null")));
            } else {
                continuation.resume(body);
            }
        } else {
            // An unsuccessful response resumes with an HttpError wrapping the whole response.
            continuation.resume(h_2.e(new HttpError(response)));
        }
    }

    @Override
    public String toString() {
        // Only type 26 prints as ContentInfoCompat{…}. Every other type falls back to
        // Object.toString.
        switch (type) {
            case 26 -> {
                return "ContentInfoCompat{" + ((ContentInfo) target) + "}";
            }
        }
        return super.toString();
    }

    @Override
    public Object get() {
        // Type 2 builds a RepositoryModule around the provider's repository. Any other type treats
        // target as a provider of a Context and returns its package name.
        switch (type) {
            case 2: {
                return new RepositoryModule((Repository) ((Provider) target).get());
            }
        }
        String packageName = ((Context) ((InstanceProvider) target).get()).getPackageName();
        // Keeps the non-null return contract of a provides method: a null package name throws
        // instead of being returned.
        if (packageName == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return packageName;
    }

    /**
     * Page selection, scroll state and scroll events are all ignored.
     */
    @Override
    public void onPageSelected(int n) {
    }

    @Override
    public void onPageScrollStateChanged(int n) {
    }

    @Override
    public void onPageScrolled(int n, float f) {
    }

    @Override
    public void onCancel() {
        ((CountDownLatch) target).countDown();
    }

    @Override
    public void dispatchSelection(MenuModel menu, MenuEntry menuItemImpl) {
        MenuPopup menuPopupHelper = (MenuPopup) target;
        Handler handler = menuPopupHelper.handler;
        // The null token clears every pending callback and message on the handler, not just those
        // for this menu.
        handler.removeCallbacksAndMessages(null);
        ArrayList list = menuPopupHelper.showingMenus;
        int n = list.size();
        // Linear search for the showing entry whose menu is this menu. For showing menus A, B, C
        // and menu B, n2 becomes 1 and nextInfo is C. For menu C, nextInfo is null.
        int n2 = 0;
        while (true) {
            if (n2 >= n) {
                n2 = -1;
                break;
            }
            if (menu != ((MenuInfo) list.get(n2)).menu) {
                ++n2;
                continue;
            }
            break;
        }
        // A menu that is not currently showing schedules nothing.
        if (n2 == -1) {
            return;
        }
        int n3 = n2 + 1;
        MenuInfo nextInfo =
                n3 < list.size() ? (MenuInfo) list.get(n3) : null;
        // The task is posted with the menu as its token, 200 ms ahead on the uptime clock.
        // onMenuItemAction removes pending work by that same token.
        handler.postAtTime(new MenuHoverTask(this, nextInfo, menuItemImpl, menu, 3, false), menu, SystemClock.uptimeMillis() + 200L);
    }

    @Override
    public Object createInstance() {
        w_2 holder = (w_2) target;
        // Builds a FetchTask from the holder's c and d fields, cast to a request config and a
        // fetch response.
        return new app.resource.FetchTask((RequestConfig) holder.c, (FetchResponse) holder.d);
    }

    @Override
    public void onMenuItemAction(MenuModel menu, MenuItem menuItem) {
        ((MenuPopup) target).handler.removeCallbacksAndMessages(menu);
    }

    @Override
    public Object wrapOptional(Object e) {
        // Delegates to the target Mapper, and a null result becomes an empty Optional.
        return Optional.ofNullable(((Mapper) target).wrapOptional((ResponseBody) e));
    }

    @Override
    public Object createSubscriber(Emitter emitter) {
        ResponseFuture subscriber = new ResponseFuture(emitter);
        // The subscriber is enqueued on the emitter inside a CommandRegistry tagged 11, and that
        // same ResponseFuture is returned to the caller.
        emitter.enqueue(new CommandRegistry(11, subscriber));
        return subscriber;
    }

    @Override
    public void onSuccess(Object o) {
        Response response = (Response) o;
        StreamObserver emitter = (StreamObserver) target;
        // A null response throws here rather than being forwarded. Any non-null response is
        // reported as a new CallResult, not as the response itself.
        if (response == null) {
            throw new NullPointerException("response == null");
        }
        emitter.onSuccess(new CallResult());
    }


    public static void loadAd(Context context, AdRequest adRequest, LoadCallback adLoadCallback) {
        // tl.a(context) always runs first. If both the um.j flag and the tl.rc client setting are
        // true, a LoadTask runs on the background executor. Otherwise an nu is built from the
        // request's data and its n is called at once with the callback.
        tl.a(context);
        if (((Boolean) um.j.r()).booleanValue() && ((Boolean) ClientSettings.INSTANCE.flags.a(tl.rc))
                .booleanValue()) {
            AdExecutors.background.execute(new LoadTask(context, adRequest, adLoadCallback, 0));
        } else {
            new nu(context, 0, adRequest.data).n(adLoadCallback);
        }
    }

    public boolean performAction(int n, int n2, Bundle bundle) {
        // Performs no action and always returns false.
        return false;
    }

    public NodeInfo getTabAt(int n) {
        return null;
    }

    /**
     * The cast to T is erased, so any throwable, checked or not, is thrown as is without a throws
     * clause at call sites. The RuntimeException return type lets callers write "throw
     * rethrowUnchecked(th)".
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
