/*
 * Game scene points: launch begin and end, scene change begin and end, and in-scene.
 */
package com.tencent.vmp;

/**
 * 游戏场景点
 */
public enum GScene {
    GAME_LAUNCH_BEGIN,
    GAME_LAUNCH_END,
    GAME_SCENECHANGE_BEGIN,
    GAME_SCENECHANGE_END,
    GAME_INSCENE
}
