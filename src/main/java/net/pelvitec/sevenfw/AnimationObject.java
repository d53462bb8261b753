/*
 * Holds at most one tween animation together with an AnimState value. Starting a new tween always
 * cancels the previous one first, so one object never drives two animations at once. The state is
 * stored apart from the animation and only changes through setState, through cancelAnimation
 * (which sets STOP) or through startAnimation (which sets the caller's launch state).
 */
package net.pelvitec.sevenfw;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationObject {
  private Animation animation = null;    // アニメーション

  private AnimState state = AnimState.NONE;  // アニメーション制御情報

  public AnimationObject() {}

  /**
   * アニメーション中止確認
   */
  public void cancelAnimation() {
    if (this.animation != null) {
      this.animation.cancel();
      this.animation = null;
    }

    this.setState(AnimState.STOP);
  }

  public void startAnimation(Context context, int tweenId, AnimState launchState, Animation.AnimationListener aniLi) {
    // Cancelling sets the state to STOP first. launchState then replaces it, and it is applied
    // even when loading returned no animation.
    this.cancelAnimation();
    this.animation = AnimationUtils.loadAnimation(context, tweenId);
    if (this.animation != null) {
      this.animation.setFillAfter(true);
      this.animation.setFillEnabled(true);
      this.animation.setAnimationListener(aniLi);
    }

    this.setState(launchState);
  }

  /**
   * アニメーション制御状態指定
   *
   * @param state アニメーション制御状態
   */
  public void setState(AnimState state) {
    this.state = state;
  }

  /**
   * アニメーション取得
   *
   * @return アニメーション
   */
  public Animation getAnimation() {
    return this.animation;
  }

  /**
   * アニメーション制御状態取得
   *
   * @return アニメーション制御状態
   */
  public AnimState getState() {
    return this.state;
  }
}
