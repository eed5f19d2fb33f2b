package app.web;

/*
 * Chaque palier porte une plage de delai d'expiration puis une plage d'attente,
 * en millisecondes. LARGE, par exemple, va de 30 a 60 s et de 5 a 10 s.
 */
public enum TimeoutTier {
  /**
   * Timeout ranges are contiguous, since each minimum equals the previous tier's maximum. Each
   * maximum delay is twice its minimum.
   */
  NONE(1_000, 5_000, 500, 1_000),
  SMALL(5_000, 15_000, 1_000, 2_000),
  MEDIUM(15_000, 30_000, 2_500, 5_000),
  LARGE(30_000, 60_000, 5_000, 10_000),
  HUGE(60_000, 120_000, 10_000, 20_000);

  public final int minTimeoutMs;
  public final int maxTimeoutMs;
  public final int minDelayMs;
  public final int maxDelayMs;

  TimeoutTier(int minTimeoutMs, int maxTimeoutMs, int minDelayMs, int maxDelayMs) {
    this.minTimeoutMs = minTimeoutMs;
    this.maxTimeoutMs = maxTimeoutMs;
    this.minDelayMs = minDelayMs;
    this.maxDelayMs = maxDelayMs;
  }
}
