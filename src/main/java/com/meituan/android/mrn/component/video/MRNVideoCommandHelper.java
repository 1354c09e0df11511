/*
 * Maps named video commands to integer ids and dispatches an incoming id to a VideoCommandHandler
 * for one view. getCommandsMap supplies the name-to-id table, and receiveCommand takes an id from
 * that table back. Calls with a null handler or view are ignored. For seek and volume,
 * receiveCommand first reads the first argument into a small value object before calling the
 * handler.
 */
package com.meituan.android.mrn.component.video;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;

import java.util.Map;

/**
 * @description 播放器指令辅助工具
 */
public final class MRNVideoCommandHelper {

    /**
     * These ids appear both as values in getCommandsMap and as case labels in receiveCommand, so
     * changing one without the other breaks dispatch for that command.
     */
    public static final int COMMAND_VIDEO_PREPARE = 0;
    public static final int COMMAND_VIDEO_START = 1;
    public static final int COMMAND_VIDEO_PAUSE = 2;
    public static final int COMMAND_VIDEO_RELEASE = 3;
    public static final int COMMAND_VIDEO_RESET = 4;
    public static final int COMMAND_VIDEO_SEEK_TO = 5;
    public static final int COMMAND_VIDEO_SET_VOLUME = 6;

    private MRNVideoCommandHelper() {
    }

    /**
     * Builds a new HashMap on every call, so a caller that changes the returned map does not
     * affect later calls.
     */
    public static Map<String, Integer> getCommandsMap() {
        Map<String, Integer> commandsMap = MapBuilder.newHashMap();
        commandsMap.put("videoPrepare", COMMAND_VIDEO_PREPARE);
        commandsMap.put("videoStart", COMMAND_VIDEO_START);
        commandsMap.put("videoPause", COMMAND_VIDEO_PAUSE);
        commandsMap.put("videoRelease", COMMAND_VIDEO_RELEASE);
        commandsMap.put("videoReset", COMMAND_VIDEO_RESET);
        // Unlike the other keys, seekTo and setVolume carry no "video" prefix, so callers must use
        // these exact strings.
        commandsMap.put("seekTo", COMMAND_VIDEO_SEEK_TO);
        commandsMap.put("setVolume", COMMAND_VIDEO_SET_VOLUME);
        return commandsMap;
    }

    /**
     * @param commandHandler 播放器指令处理
     * @param root           视图
     * @param commandId      指令
     * @param args           指令参数
     * @param <T>            视图类型
     */
    public static <T> void receiveCommand(
            VideoCommandHandler<T> commandHandler,
            T root,
            int commandId,
            ReadableArray args) {
        // A null handler or view makes the whole call a silent no-op, even for an unknown id, so
        // the exception below is reached only when both are present.
        if (commandHandler == null || root == null) {
            return;
        }
        switch (commandId) {
            case COMMAND_VIDEO_PREPARE:
                commandHandler.prepare(root);
                return;
            case COMMAND_VIDEO_START:
                commandHandler.start(root);
                return;
            case COMMAND_VIDEO_PAUSE:
                commandHandler.pause(root);
                return;
            case COMMAND_VIDEO_RELEASE:
                commandHandler.release(root);
                return;
            case COMMAND_VIDEO_RESET:
                commandHandler.reset(root);
                return;
            case COMMAND_VIDEO_SEEK_TO:
                // Only the first argument is read, and a seek with null args or a null first entry
                // is dropped without notice; for args [1500] the handler receives mProgress 1500.
                if (args != null && !args.isNull(0)) {
                    int progress = args.getInt(0);
                    SeekToStartCommandData data = new SeekToStartCommandData(progress);
                    commandHandler.seekTo(root, data);
                }
                return;
            case COMMAND_VIDEO_SET_VOLUME:
                // The volume is passed on as given with no range check, so args [0.5] yields
                // mVolume 0.5 and any clamping is left to the handler.
                if (args != null && !args.isNull(0)) {
                    double volume = args.getDouble(0);
                    SetVolumeCommandData data = new SetVolumeCommandData(volume);
                    commandHandler.setVolume(root, data);
                }
                return;
            default:
                // Any id outside 0 to 6 throws and names the handler's class, e.g. "Unsupported
                // command 9 received by MyHandler."
                throw new IllegalArgumentException(
                        String.format(
                                "Unsupported command %d received by %s.",
                                commandId,
                                commandHandler.getClass().getSimpleName()));
        }
    }

    /**
     * Implemented for a view type T; receiveCommand calls exactly one of these methods per
     * recognized command.
     */
    public interface VideoCommandHandler<T> {

        // 预加载
        void prepare(T videoView);

        // 开始播放
        void start(T videoView);

        // 暂停播放
        void pause(T videoView);

        // 释放
        void release(T videoView);

        // 重置
        void reset(T videoView);

        // 设置播放进度
        void seekTo(T videoView, SeekToStartCommandData data);

        // 设置音量
        void setVolume(T videoView, SetVolumeCommandData data);

    }

    /**
     * Holds the seek position as read from args[0]; the package-private constructor limits
     * creation to this package.
     */
    public static class SeekToStartCommandData {
        public final int mProgress;

        SeekToStartCommandData(int progress) {
            mProgress = progress;
        }
    }

    /**
     * Holds the requested volume unvalidated, exactly as read from the command arguments.
     */
    public static class SetVolumeCommandData {

        public final double mVolume;

        SetVolumeCommandData(double volume) {
            mVolume = volume;
        }
    }

}
