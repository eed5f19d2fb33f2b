package app.web;

/*
 * Chaque palier porte une plage de tampon puis les deux seuils de demarrage de la lecture,
 * en millisecondes. LARGE, par exemple, va de 30 a 60 s et de 5 a 10 s.
 */
public enum TimeoutTier {
  /**
   * Buffer ranges are contiguous, since each minimum equals the previous tier's maximum. Each
   * threshold after a rebuffer is twice the first one.
   */
  NONE(1_000, 5_000, 500, 1_000),
  SMALL(5_000, 15_000, 1_000, 2_000),
  MEDIUM(15_000, 30_000, 2_500, 5_000),
  LARGE(30_000, 60_000, 5_000, 10_000),
  HUGE(60_000, 120_000, 10_000, 20_000);

  public final int minBufferMs;
  public final int maxBufferMs;
  public final int bufferForPlaybackMs;
  public final int bufferForPlaybackAfterRebufferMs;

  TimeoutTier(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
      int bufferForPlaybackAfterRebufferMs) {
    this.minBufferMs = minBufferMs;
    this.maxBufferMs = maxBufferMs;
    this.bufferForPlaybackMs = bufferForPlaybackMs;
    this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
  }
}
