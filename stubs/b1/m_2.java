package b1;

/** Stand-in for the media player library's media source factory. */
public final class m_2 {
    public final p0.m_2 dataSource;
    public final j1.n_2 extractors;

    public m_2(p0.m_2 dataSource, j1.n_2 extractors) {
        this.dataSource = dataSource;
        this.extractors = extractors;
    }
}
