package gl;

import egl.EglContextRef;

public abstract class BaseEglCore {
    public EglContextRef context;
}
