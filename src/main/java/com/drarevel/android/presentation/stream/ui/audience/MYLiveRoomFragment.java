/*
 * Runs the audience side of a live room: it plays the anchor's video stream and shows a scrolling
 * chat of text, join, quit and praise messages. On view creation it fills the header and movie
 * card from the passed LiveRoomInfoBean, then asks the view model to prepare entry. Only after
 * that succeeds does it enter the room on the shared MLVBLiveRoom and fetch the member count. The
 * fragment registers itself as the room listener, so incoming room messages are turned into chat
 * rows through notifyMsg. The `playing` flag pairs each enterRoom with one stopPlay across onStop
 * and onStart cycles.
 */
package com.drarevel.android.presentation.stream.ui.audience;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevel.android.data.liveroom.LiveRoomDataRepository;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.liveroom.repository.model.LiveRoomInfoBean;
import com.drarevel.android.domain.liveroom.repository.model.LiveRoomWrapper;
import com.drarevel.android.domain.liveroom.usecase.GetUserSignUseCase;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.guide.QuickFragment;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.base.utils.ViewFactory;
import com.drarevel.android.presentation.base.viewmodel.BaseViewModel;
import com.drarevel.android.presentation.detail.MYLivingViewModel;
import com.drarevel.android.presentation.liveroom.IMLVBLiveRoomListener;
import com.drarevel.android.presentation.liveroom.MLVBLiveRoom;
import com.drarevel.android.presentation.liveroom.R;
import com.drarevel.android.presentation.liveroom.roomutil.commondef.AnchorInfo;
import com.drarevel.android.presentation.liveroom.roomutil.commondef.AudienceInfo;
import com.drarevel.android.presentation.liveroom.roomutil.commondef.LoginInfo;
import com.drarevel.android.presentation.liveroom.roomutil.commondef.MLVBCommonDef;
import com.drarevel.android.presentation.stream.bean.LiveRoomChatBean;
import com.drarevel.android.presentation.stream.bean.LiveUserBean;
import com.drarevel.android.presentation.stream.bean.MYHeaderBean;
import com.drarevel.android.presentation.stream.bean.MYMovieCardBean;
import com.drarevel.android.presentation.stream.ui.common.ChatInputDialogFragmentNew;
import com.drarevel.android.presentation.stream.ui.common.ErrorDialogFragment;
import com.drarevel.android.presentation.stream.ui.common.LiveRoomFrequeControl;
import com.drarevel.android.presentation.stream.ui.common.MYLiveRoomChatAdapter;
import com.drarevel.android.presentation.stream.ui.common.MYLiveRoomHeaderView;
import com.drarevel.android.presentation.stream.ui.common.MYLiveroomMovieCardView;
import com.drarevel.android.presentation.stream.ui.common.DrarevelLiveroomPraiseLayout;
import com.drarevel.android.presentation.stream.utils.LiveConstants;
import com.drarevel.android.presentation.stream.utils.ShareUtils;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The String type argument is the request parameter built in initParams, which is the logged-in
 * user id.
 */
public class MYLiveRoomFragment extends QuickFragment<String, LoginInfo> implements IMLVBLiveRoomListener, View.OnClickListener {
   private static final String KEY_LIVE_ROOM_BEAN = "key_live_room_bean";
   private static final String KEY_LIVE_ROOM_ID = "key_live_room_id";
   private static final String TAG = MYLiveRoomFragment.class.getSimpleName();
   private MYLiveRoomChatAdapter adapter;
   /**
    * Does two jobs: it is the largest batch that notifyMsg buffers, and it is how many of the
    * oldest rows are cut when the chat list is trimmed.
    */
   private int bufferCount = 100;
   /**
    * Stays true only until the first onStart, so that onStart skips entering the room while
    * bindData is still waiting on the view model.
    */
   private boolean isFirst = true;
   /**
    * Seeded from the group's member number in updateAnchorUI, then moved by one for each join or
    * quit message; actionShare also passes it along.
    */
   protected long currentMemberCount = 0L;
   /**
    * A single reused instance, so the isAdded check in showErrorAndQuit stops a second error
    * dialog from stacking on the first.
    */
   private ErrorDialogFragment errDialogFragment = new ErrorDialogFragment();
   MYLiveRoomHeaderView roomHeaderView;
   private RecyclerView recyclerView;
   MYLiveroomMovieCardView movieCardView;
   private MLVBLiveRoom liveRoom;
   private MYLivingViewModel livingViewModel;
   private LiveRoomInfoBean liveRoomInfoBean;
   private DrarevelLiveroomPraiseLayout heartLayout;
   private LiveRoomFrequeControl likeFrequeControl;
   private TXCloudVideoView videoView;
   private ILoginSession loginSession;
   protected ChatInputDialogFragmentNew inputDialogFragment;
   /**
    * Counts praises sent by this viewer through the rate limit and praises received from others;
    * it is never sent anywhere from this class.
    */
   protected long heartCount = 0L;
   /**
    * Set as soon as enterRoom is requested, not when it succeeds, so a second enterRoom call
    * before the callback does nothing.
    */
   private boolean playing = false;
   private String roomId = "";
   private TextView unReadMsgTip;
   /**
    * The number of chat rows below the visible area that arrived while the user was scrolled up.
    */
   private int unReadMsgCount = 0;
   /**
    * Lowers the unread count as the user scrolls down toward rows they have not yet seen.
    */
   private final RecyclerView.OnScrollListener msgScrollListener = new RecyclerView.OnScrollListener() {
      public void onScrollStateChanged(RecyclerView view, int newState) {
         super.onScrollStateChanged(view, newState);
      }

      public void onScrolled(RecyclerView view, int dx, int dy) {
         super.onScrolled(view, dx, dy);
         // Only downward scrolls matter. Example: with 50 items and the last fully visible
         // position at 44, remaining is 50 - 44 - 1 = 5; if 8 were unread, the count drops to 5.
         if (dy > 0) {
            if (MYLiveRoomFragment.this.unReadMsgCount > 0) {
               int lastVisiblePosition = ((LinearLayoutManager)view.getLayoutManager()).findLastCompletelyVisibleItemPosition();
               int remaining = view.getLayoutManager().getItemCount() - lastVisiblePosition - 1;
               if (remaining < MYLiveRoomFragment.this.unReadMsgCount) {
                  MYLiveRoomFragment.this.updateUnReadMsgTip(remaining);
               }
            }
         }
      }
   };

   /**
    * The room id and the serializable info bean travel in the arguments, so the fragment can be
    * recreated by the system; bindData needs the bean to be non-null.
    */
   public static MYLiveRoomFragment newInstance(String roomId, LiveRoomInfoBean bean) {
      MYLiveRoomFragment fragment = new MYLiveRoomFragment();
      Bundle bundle = new Bundle();
      bundle.putString("key_live_room_id", roomId);
      bundle.putSerializable("key_live_room_bean", bean);
      fragment.setArguments(bundle);
      return fragment;
   }

   public void onCreate(Bundle savedInstanceState) {
      // The shared room instance and the arguments are read before super.onCreate, so they are
      // already set while the base class initialises.
      this.liveRoom = MLVBLiveRoom.sharedInstance(this.getActivity());
      if (this.getArguments() != null) {
         this.roomId = this.getArguments().getString("key_live_room_id");
         this.liveRoomInfoBean = (LiveRoomInfoBean)this.getArguments().getSerializable("key_live_room_bean");
      }

      super.onCreate(savedInstanceState);
      // initParams reads this session, so it must be set before the base class asks for params.
      this.loginSession = MovieServiceLoader.getService(this.getContext(), ILoginSession.class);
   }

   public ViewFactory createViewFactory() {
      return new ViewFactory() {
         public View createView(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.drarevel_liveroom_audience_fragment_room, parent, false);
         }
      };
   }

   public BaseViewModel createViewModel() {
      // Keeps a typed reference to the view model, because bindData calls callEnteringRoom on it,
      // which BaseViewModel does not expose.
      this.livingViewModel = new MYLivingViewModel(new GetUserSignUseCase(this.getActivity(), SchedulerProviderImpl.instance, LiveRoomDataRepository.getInstance(this.getActivity())));
      return this.livingViewModel;
   }

   public Params<String> initParams() {
      // Appending an empty string turns the user id into a String, whatever its declared type.
      return new Params<>(this.loginSession.getUserId() + "");
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.videoView = (TXCloudVideoView)view.findViewById(R.id.video_view);
      this.recyclerView = (RecyclerView)view.findViewById(R.id.recyclerview);
      ImageView closeView = (ImageView)view.findViewById(R.id.iv_close);
      View messageInputView = view.findViewById(R.id.layout_message_input);
      ImageView praiseView = (ImageView)view.findViewById(R.id.iv_praise);
      ImageView shareView = (ImageView)view.findViewById(R.id.iv_share);
      this.heartLayout = (DrarevelLiveroomPraiseLayout)view.findViewById(R.id.heart_layout);
      this.movieCardView = (MYLiveroomMovieCardView)view.findViewById(R.id.movie_card_view);
      this.roomHeaderView = (MYLiveRoomHeaderView)view.findViewById(R.id.room_header_view);
      this.unReadMsgTip = (TextView)view.findViewById(R.id.un_read_msg_tip);
      // The unread tip, the four controls below and the chat list all go through this fragment's
      // onClick.
      this.unReadMsgTip.setOnClickListener(this);
      this.adapter = new MYLiveRoomChatAdapter(this.getContext());
      this.recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
      this.recyclerView.setItemAnimator(new DefaultItemAnimator());
      this.recyclerView.setAdapter(this.adapter);
      // The listener lowers unReadMsgCount as the user scrolls down through new rows.
      this.recyclerView.addOnScrollListener(this.msgScrollListener);
      closeView.setOnClickListener(this);
      messageInputView.setOnClickListener(this);
      praiseView.setOnClickListener(this);
      shareView.setOnClickListener(this);
      this.inputDialogFragment = new ChatInputDialogFragmentNew(this.getActivity());
      this.inputDialogFragment.reset();
      // textSend must run before reset, because it reads the typed text from the dialog's
      // editText.
      this.inputDialogFragment.setMessageCallback(new ChatInputDialogFragmentNew.SendMessageInterface() {
         public void sendMsg() {
            MYLiveRoomFragment.this.textSend();
            MYLiveRoomFragment.this.inputDialogFragment.reset();
            MYLiveRoomFragment.this.inputDialogFragment.dismiss();
            // The isOpen flag is cleared by hand after dismiss.
            MYLiveRoomFragment.this.inputDialogFragment.isOpen = false;
         }
      });
      // Called last, because it configures views that are only found above.
      this.bindData();
   }

   public void onStart() {
      super.onStart();
      // The first entry happens after the view model call in bindData
      if (!this.isFirst) {
         this.enterRoom();
      }

      // Cleared here so later onStart calls, after onStop ended playback, enter the room again.
      this.isFirst = false;
   }

   public void onStop() {
      super.onStop();
      // Leaves the room whenever the fragment stops being visible; onStart re-enters it.
      this.stopPlay();
   }

   /**
    * Precondition: liveRoomInfoBean must have been passed to newInstance, because its fields are
    * read here without a null check.
    */
   private void bindData() {
      this.roomHeaderView.config(new MYHeaderBean(this.liveRoomInfoBean.userImgUrl, this.liveRoomInfoBean.userName, this.liveRoomInfoBean.roomStatus));
      this.movieCardView.config(new MYMovieCardBean(this.liveRoomInfoBean.forwardUrl, this.liveRoomInfoBean.movieImgUrl, this.liveRoomInfoBean.movieName, this.liveRoomInfoBean.movieStatus, this.liveRoomInfoBean.roomId));
      // bindToLifecycle drops the result if the fragment's lifecycle ends first. Entering the room
      // and loading the member count wait until the view model emits.
      this.livingViewModel.callEnteringRoom(this.liveRoom, this.roomId, this.liveRoomInfoBean).compose(this.bindToLifecycle()).subscribe(new Subscriber<LiveRoomWrapper>() {
         public void onCompleted() {
         }

         public void onError(Throwable e) {
            // Any failure in preparing entry ends in the error dialog, and enterRoom is never
            // reached.
            MYLiveRoomFragment.this.showErrorAndQuit("加入房间失败");
         }

         public void onNext(LiveRoomWrapper wrapper) {
            MYLiveRoomFragment.this.enterRoom();
            MYLiveRoomFragment.this.updateAnchorUI();
         }
      });
   }

   private void enterRoom() {
      if (!this.playing) {
         this.liveRoom.setListener(this);
         this.liveRoom.enterRoom(this.roomId, this.videoView, new IMLVBLiveRoomListener.EnterRoomCallback() {
            // The UI text says joining the room failed and adds the error code. The playing flag
            // stays true here, so stopPlay inside showErrorAndQuit still runs.
            public void onError(int errCode, String errInfo) {
               MYLiveRoomFragment.this.showErrorAndQuit("加入房间失败，Error:" + errCode);
            }

            public void onSuccess() {
               // Announces this viewer's arrival to the room. Other viewers handle this command in
               // handleMemberJoinMsg and add one to their member count.
               MYLiveRoomFragment.this.liveRoom.sendRoomCustomMsg(String.valueOf(LiveConstants.IMCMD_ENTER_LIVE), "", null);
            }
         });
         this.playing = true;
      }
   }

   /**
    * Asks the IM group manager for the group whose id equals roomId and shows that group's member
    * number. Errors are ignored, so the header keeps its previous count.
    */
   private void updateAnchorUI() {
      List<String> groupIds = new ArrayList<>();
      groupIds.add(this.roomId);
      TIMGroupManager.getInstance().getGroupInfo(groupIds, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
         public void onError(int code, String desc) {
         }

         public void onSuccess(List<TIMGroupDetailInfoResult> results) {
            for (TIMGroupDetailInfoResult result : results) {
               // Only the entry whose id matches the room is used; the loop stops at the first
               // match.
               if (MYLiveRoomFragment.this.roomId.equals(result.getGroupId())) {
                  MYLiveRoomFragment.this.currentMemberCount = result.getMemberNum();
                  MYLiveRoomFragment.this.roomHeaderView.updateRoomNumber(MYLiveRoomFragment.this.currentMemberCount);
                  break;
               }
            }

         }
      });
   }

   /**
    * Playback stops first, so the stream and the listener are released even when no dialog can be
    * shown. The dialog is skipped if the activity is gone or finishing, or if it is already added.
    */
   private void showErrorAndQuit(String errorMsg) {
      this.stopPlay();
      if (this.getActivity() != null && !this.errDialogFragment.isAdded() && !this.getActivity().isFinishing()) {
         Bundle bundle = new Bundle();
         bundle.putString("errorMsg", errorMsg);
         this.errDialogFragment.setArguments(bundle);
         this.errDialogFragment.setCancelable(false);
         FragmentTransaction transaction = this.getActivity().getFragmentManager().beginTransaction();
         transaction.add(this.errDialogFragment, "loading");
         // The commit allows state loss because this runs from async callbacks, which may arrive
         // after the activity has saved its state.
         transaction.commitAllowingStateLoss();
      }
   }

   /**
    * Does nothing unless a room was entered. The exit command is sent before exitRoom, while the
    * viewer is still in the room, so others lower their count. Clearing the listener stops later
    * room callbacks from reaching this fragment.
    */
   public void stopPlay() {
      if (this.playing && this.liveRoom != null) {
         this.liveRoom.sendRoomCustomMsg(String.valueOf(LiveConstants.IMCMD_EXIT_LIVE), "", null);
         this.liveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
            public void onError(int errCode, String errInfo) {
            }

            public void onSuccess() {
            }
         });
         this.playing = false;
         this.liveRoom.setListener(null);
      }
   }

   public void onDestroyView() {
      super.onDestroyView();
   }

   /**
    * Dispatches on view id. Close finishes the host activity; the unread tip jumps the chat to its
    * newest row.
    */
   public void onClick(View view) {
      int id = view.getId();
      if (id == R.id.iv_close) {
         if (this.getActivity() != null) {
            this.getActivity().finish();
         }
      } else if (id == R.id.layout_message_input) {
         this.showInputMsgDialog();
      } else if (id == R.id.iv_share) {
         this.actionShare();
      } else if (id == R.id.iv_praise) {
         this.actionPraise();
      } else if (id == R.id.layout_movie_action) {
         this.actionMovie();
      } else if (id == R.id.un_read_msg_tip) {
         this.scrollMsgToBottom();
      }

   }

   /**
    * Opens the movie's forward URL with a generic VIEW intent after trimming spaces. Nothing
    * happens when the bean or the URL is missing or empty.
    */
   private void actionMovie() {
      if (this.liveRoomInfoBean != null && !TextUtils.isEmpty(this.liveRoomInfoBean.forwardUrl)) {
         Intent intent = new Intent("android.intent.action.VIEW");
         intent.setData(Uri.parse(this.liveRoomInfoBean.forwardUrl.trim()));
         RouterUtils.safeStartActivity(this.getActivity(), intent);
      }

   }

   /**
    * Shares the room together with the current member count; nothing happens without a bean.
    */
   private void actionShare() {
      if (this.liveRoomInfoBean != null) {
         ShareUtils.shareUrl(this.getActivity(), this.liveRoomInfoBean, this.currentMemberCount);
      }
   }

   /**
    * The heart animation plays on every tap. The room counter and the broadcast only happen when
    * the lazily created rate limiter allows it, so fast tapping still animates but sends fewer
    * praises.
    */
   private void actionPraise() {
      if (this.heartLayout != null) {
         this.heartLayout.addFavor();
      }

      if (this.likeFrequeControl == null) {
         this.likeFrequeControl = new LiveRoomFrequeControl();
         this.likeFrequeControl.init(2, 1);
      }

      if (this.likeFrequeControl.canTrigger()) {
         ++this.heartCount;
         // Adds one to the room's shared praise field, then tells other viewers through a praise
         // command.
         this.liveRoom.setCustomInfo(MLVBCommonDef.CustomFieldOp.INC, "praise", 1, null);
         this.liveRoom.sendRoomCustomMsg(String.valueOf(LiveConstants.IMCMD_PRAISE), "", null);
      }

   }

   /**
    * The trimmed text shows at once in the local chat, prefixed with the label for "me", before it
    * is sent. Send results are ignored, so the local row stays even if the send fails. Empty text
    * is not filtered here.
    */
   private void textSend() {
      String text = this.inputDialogFragment.editText.getText().toString().trim();
      LiveRoomChatBean bean = new LiveRoomChatBean();
      bean.setSenderName("我:");
      bean.setContent(text);
      bean.setType(LiveConstants.TEXT_TYPE);
      this.notifyMsg(bean);
      this.liveRoom.sendRoomTextMsg(text, new IMLVBLiveRoomListener.SendRoomTextMsgCallback() {
         public void onError(int errCode, String errInfo) {
         }

         public void onSuccess() {
         }
      });
   }

   /**
    * The dialog is shown only when its window exists. The window is set to full width and content
    * height, with a transparent background, and the soft keyboard is shown on open.
    */
   private void showInputMsgDialog() {
      if (this.inputDialogFragment.getWindow() != null) {
         WindowManager.LayoutParams attributes = this.inputDialogFragment.getWindow().getAttributes();
         attributes.gravity = 80;
         attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
         attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
         this.inputDialogFragment.getWindow().setBackgroundDrawable(new ColorDrawable(0));
         this.inputDialogFragment.getWindow().setAttributes(attributes);
         this.inputDialogFragment.getWindow().clearFlags(131080);
         this.inputDialogFragment.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
         this.inputDialogFragment.setCancelable(true);
         this.inputDialogFragment.show();
      }
   }

   /**
    * Each call wraps one bean. Because Observable.just completes at once, takeLastBuffer emits a
    * one-element list, and observeOn hands it to the main thread, where the adapter is changed.
    */
   private void notifyMsg(LiveRoomChatBean bean) {
      Observable.just(bean).takeLastBuffer(this.bufferCount, 500L, TimeUnit.MILLISECONDS).compose(this.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(ObserverUtils.onNextActionToObserver(new Action1<List<LiveRoomChatBean>>() {
         public void call(List<LiveRoomChatBean> messages) {
            if (messages != null && !messages.isEmpty()) {
               try {
                  // Drop the oldest messages once the list grows past 1000
                  if (MYLiveRoomFragment.this.adapter.getItemCount() > 1000) {
                     MYLiveRoomFragment.this.adapter.getData().subList(0, MYLiveRoomFragment.this.bufferCount).clear();
                     MYLiveRoomFragment.this.adapter.notifyItemRangeRemoved(0, MYLiveRoomFragment.this.bufferCount);
                  }

                  MYLiveRoomFragment.this.adapter.appendData(messages);
               } catch (Exception e) {
                  MYLiveRoomFragment.this.adapter.clear();
               }

               // canScrollVertically(1) is false when the list is already at the bottom. In that
               // case the list follows new messages; otherwise the unread count grows by one.
               if (!MYLiveRoomFragment.this.recyclerView.canScrollVertically(1)) {
                  MYLiveRoomFragment.this.scrollMsgToBottom();
               } else {
                  MYLiveRoomFragment fragment = MYLiveRoomFragment.this;
                  fragment.updateUnReadMsgTip(fragment.unReadMsgCount + 1);
               }
            }

         }
      }));
   }

   /**
    * Only stores the count; the scroll listener and notifyMsg move it up and down.
    */
   private void updateUnReadMsgTip(int unReadMsgCount) {
      this.unReadMsgCount = unReadMsgCount;
   }

   /**
    * Clears the unread count first, then jumps to the last adapter index.
    */
   private void scrollMsgToBottom() {
      this.updateUnReadMsgTip(0);
      this.recyclerView.scrollToPosition(this.adapter.getItemCount() - 1);
   }

   public void onDebugLog(String log) {
   }

   /**
    * Error code -7 only shows a short toast and keeps the viewer in the room. Any other error
    * stops playback and shows the stream-failure dialog.
    */
   public void onError(int errCode, String errMsg, Bundle extraInfo) {
      if (errCode == -7) {
         Toast.makeText(this.getActivity(), "IM被强制下线", Toast.LENGTH_SHORT).show();
      } else {
         this.showErrorAndQuit("视频流播放失败");
      }

   }

   public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
   }

   /**
    * The anchor ending the room is reported as "live has ended" through the same stop-and-dialog
    * path.
    */
   public void onRoomDestroy(String roomID) {
      this.showErrorAndQuit("直播已结束");
   }

   public void onRequestJoinAnchor(AnchorInfo anchorInfo, String reason) {
   }

   public void onKickoutJoinAnchor() {
   }

   public void onRequestRoomPK(AnchorInfo anchorInfo) {
   }

   public void onQuitRoomPK(AnchorInfo anchorInfo) {
   }

   /**
    * Plain room text messages and custom text commands both end up in handleTextMsg.
    */
   public void onRecvRoomTextMsg(String roomID, String userID, String userName, String userAvatar, String message) {
      LiveUserBean user = new LiveUserBean(userID, userName, userAvatar);
      this.handleTextMsg(user, message);
   }

   public void onRecvRoomCustomMsg(String roomID, String userID, String userName, String userAvatar, String cmd, String message) {
      LiveUserBean user = new LiveUserBean(userID, userName, userAvatar);
      // cmd: 1 text, 2 member joined, 3 member quit, 4 praise
      int cmdType;
      // A command that is not a number is logged and dropped. Numbers with no matching case fall
      // through the switch and are ignored.
      try {
         cmdType = Integer.parseInt(cmd);
      } catch (NumberFormatException e) {
         Log.d(TAG, "unknown custom msg cmd: " + cmd);
         return;
      }

      switch(cmdType) {
      case LiveConstants.IMCMD_PAILN_TEXT:
         this.handleTextMsg(user, message);
         break;
      case LiveConstants.IMCMD_ENTER_LIVE:
         this.handleMemberJoinMsg(user);
         break;
      case LiveConstants.IMCMD_EXIT_LIVE:
         this.handleMemberQuitMsg(user);
         break;
      case LiveConstants.IMCMD_PRAISE:
         this.handlePraiseMsg(user);
      }

   }

   public void onAnchorEnter(AnchorInfo anchorInfo) {
   }

   public void onAnchorExit(AnchorInfo anchorInfo) {
   }

   public void onAudienceEnter(AudienceInfo audienceInfo) {
   }

   public void onAudienceExit(AudienceInfo audienceInfo) {
   }

   /**
    * Adds one member for each join command, including repeats for the same user. The chat row uses
    * the nickname, or the user id when the nickname is empty.
    */
   protected void handleMemberJoinMsg(LiveUserBean user) {
      ++this.currentMemberCount;
      this.roomHeaderView.updateRoomNumber(this.currentMemberCount);
      LiveRoomChatBean bean = new LiveRoomChatBean();
      bean.setSenderName("通知");
      if (TextUtils.isEmpty(user.nickName)) {
         bean.setContent(user.userId + "加入直播");
      } else {
         bean.setContent(user.nickName + "加入直播");
      }

      bean.setType(LiveConstants.MEMBER_ENTER);
      this.notifyMsg(bean);
   }

   protected void handleMemberQuitMsg(LiveUserBean user) {
      // The count never goes below zero. Example: at 0, a quit message leaves it at 0 and logs
      // instead.
      if (this.currentMemberCount > 0L) {
         --this.currentMemberCount;
      } else {
         Log.d(TAG, "接受多次退出请求，目前人数为负数");
      }

      // The header is refreshed and a quit row is posted even when the count was already zero.
      this.roomHeaderView.updateRoomNumber(this.currentMemberCount);
      LiveRoomChatBean bean = new LiveRoomChatBean();
      bean.setSenderName("通知");
      if (TextUtils.isEmpty(user.nickName)) {
         bean.setContent(user.userId + "退出直播");
      } else {
         bean.setContent(user.nickName + "退出直播");
      }

      bean.setType(LiveConstants.MEMBER_EXIT);
      this.notifyMsg(bean);
   }

   /**
    * Praise received from others animates a heart and adds to heartCount. It does not touch the
    * room's praise field, which only the sender increments in actionPraise.
    */
   protected void handlePraiseMsg(LiveUserBean user) {
      LiveRoomChatBean bean = new LiveRoomChatBean();
      bean.setSenderName("通知");
      if (TextUtils.isEmpty(user.nickName)) {
         bean.setContent(user.userId + "点了个赞");
      } else {
         bean.setContent(user.nickName + "点了个赞");
      }

      if (this.heartLayout != null) {
         this.heartLayout.addFavor();
      }

      ++this.heartCount;
      bean.setType(LiveConstants.PRAISE);
      this.notifyMsg(bean);
   }

   /**
    * The sender's nickname is shown when it is present; otherwise the user id is shown.
    */
   protected void handleTextMsg(LiveUserBean user, String message) {
      LiveRoomChatBean bean = new LiveRoomChatBean();
      String senderName = user.userId;
      if (!TextUtils.isEmpty(user.nickName)) {
         senderName = user.nickName;
      }

      bean.setSenderName(senderName);
      bean.setContent(message);
      bean.setType(LiveConstants.TEXT_TYPE);
      this.notifyMsg(bean);
   }
}
