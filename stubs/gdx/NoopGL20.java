/*
 * Stand-in for the device's OpenGL ES 2.0 (the GL20 that libGDX's Android backend hands the app).
 * There is no GPU on this machine: every call does nothing, except that the calls that create a
 * GL object hand out a new handle and a framebuffer reports complete, so that meshes, textures and
 * framebuffers can be built and the render loop runs under libGDX's headless backend.
 */
package stubs.gdx;

import com.badlogic.gdx.graphics.GL20;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Its queries answer fixed values and write nothing into the buffers they are given, so code that
 * reads GL state back sees no errors, empty strings and no live objects.
 */
public class NoopGL20 implements GL20 {

    /** The last handle given out by a glGen* or glCreate* call. */
    private int lastHandle;

    @Override
    public void glActiveTexture(int a0) {}

    @Override
    public void glBindTexture(int a0, int a1) {}

    @Override
    public void glBlendFunc(int a0, int a1) {}

    @Override
    public void glClear(int a0) {}

    @Override
    public void glClearColor(float a0, float a1, float a2, float a3) {}

    @Override
    public void glClearDepthf(float a0) {}

    @Override
    public void glClearStencil(int a0) {}

    @Override
    public void glColorMask(boolean a0, boolean a1, boolean a2, boolean a3) {}

    @Override
    public void glCompressedTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, Buffer a7) {}

    @Override
    public void glCompressedTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) {}

    @Override
    public void glCopyTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {}

    @Override
    public void glCopyTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {}

    @Override
    public void glCullFace(int a0) {}

    @Override
    public void glDeleteTextures(int a0, IntBuffer a1) {}

    @Override
    public void glDeleteTexture(int a0) {}

    @Override
    public void glDepthFunc(int a0) {}

    @Override
    public void glDepthMask(boolean a0) {}

    @Override
    public void glDepthRangef(float a0, float a1) {}

    @Override
    public void glDisable(int a0) {}

    @Override
    public void glDrawArrays(int a0, int a1, int a2) {}

    @Override
    public void glDrawElements(int a0, int a1, int a2, Buffer a3) {}

    @Override
    public void glEnable(int a0) {}

    @Override
    public void glFinish() {}

    @Override
    public void glFlush() {}

    @Override
    public void glFrontFace(int a0) {}

    /**
     * Writes no names into the buffer, unlike GL, which fills it with new texture names; only
     * glGenTexture hands one out.
     */
    @Override
    public void glGenTextures(int a0, IntBuffer a1) {}

    @Override
    public int glGenTexture() { return ++lastHandle; }

    /**
     * Always 0 (GL_NO_ERROR), where GL reports the error recorded since the last call.
     */
    @Override
    public int glGetError() { return 0; }

    /**
     * The buffer is left unchanged; GL writes the queried value into it.
     */
    @Override
    public void glGetIntegerv(int a0, IntBuffer a1) {}

    /**
     * An empty string for every name, where GL gives the vendor, renderer, version or extension
     * list.
     */
    @Override
    public String glGetString(int a0) { return ""; }

    @Override
    public void glHint(int a0, int a1) {}

    @Override
    public void glLineWidth(float a0) {}

    @Override
    public void glPixelStorei(int a0, int a1) {}

    @Override
    public void glPolygonOffset(float a0, float a1) {}

    @Override
    public void glReadPixels(int a0, int a1, int a2, int a3, int a4, int a5, Buffer a6) {}

    @Override
    public void glScissor(int a0, int a1, int a2, int a3) {}

    @Override
    public void glStencilFunc(int a0, int a1, int a2) {}

    @Override
    public void glStencilMask(int a0) {}

    @Override
    public void glStencilOp(int a0, int a1, int a2) {}

    @Override
    public void glTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) {}

    @Override
    public void glTexParameterf(int a0, int a1, float a2) {}

    @Override
    public void glTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) {}

    @Override
    public void glViewport(int a0, int a1, int a2, int a3) {}

    @Override
    public void glAttachShader(int a0, int a1) {}

    @Override
    public void glBindAttribLocation(int a0, int a1, String a2) {}

    @Override
    public void glBindBuffer(int a0, int a1) {}

    @Override
    public void glBindFramebuffer(int a0, int a1) {}

    @Override
    public void glBindRenderbuffer(int a0, int a1) {}

    @Override
    public void glBlendColor(float a0, float a1, float a2, float a3) {}

    @Override
    public void glBlendEquation(int a0) {}

    @Override
    public void glBlendEquationSeparate(int a0, int a1) {}

    @Override
    public void glBlendFuncSeparate(int a0, int a1, int a2, int a3) {}

    @Override
    public void glBufferData(int a0, int a1, Buffer a2, int a3) {}

    @Override
    public void glBufferSubData(int a0, int a1, int a2, Buffer a3) {}

    @Override
    public int glCheckFramebufferStatus(int a0) { return GL_FRAMEBUFFER_COMPLETE; }

    @Override
    public void glCompileShader(int a0) {}

    @Override
    public int glCreateProgram() { return ++lastHandle; }

    @Override
    public int glCreateShader(int a0) { return ++lastHandle; }

    @Override
    public void glDeleteBuffer(int a0) {}

    @Override
    public void glDeleteBuffers(int a0, IntBuffer a1) {}

    @Override
    public void glDeleteFramebuffer(int a0) {}

    @Override
    public void glDeleteFramebuffers(int a0, IntBuffer a1) {}

    @Override
    public void glDeleteProgram(int a0) {}

    @Override
    public void glDeleteRenderbuffer(int a0) {}

    @Override
    public void glDeleteRenderbuffers(int a0, IntBuffer a1) {}

    @Override
    public void glDeleteShader(int a0) {}

    @Override
    public void glDetachShader(int a0, int a1) {}

    @Override
    public void glDisableVertexAttribArray(int a0) {}

    @Override
    public void glDrawElements(int a0, int a1, int a2, int a3) {}

    @Override
    public void glEnableVertexAttribArray(int a0) {}

    @Override
    public void glFramebufferRenderbuffer(int a0, int a1, int a2, int a3) {}

    @Override
    public void glFramebufferTexture2D(int a0, int a1, int a2, int a3, int a4) {}

    @Override
    public int glGenBuffer() { return ++lastHandle; }

    /**
     * Like glGenTextures here, no buffer names are written; glGenBuffer hands out the handle.
     */
    @Override
    public void glGenBuffers(int a0, IntBuffer a1) {}

    @Override
    public void glGenerateMipmap(int a0) {}

    @Override
    public int glGenFramebuffer() { return ++lastHandle; }

    @Override
    public void glGenFramebuffers(int a0, IntBuffer a1) {}

    @Override
    public int glGenRenderbuffer() { return ++lastHandle; }

    @Override
    public void glGenRenderbuffers(int a0, IntBuffer a1) {}

    @Override
    public String glGetActiveAttrib(int a0, int a1, IntBuffer a2, IntBuffer a3) { return ""; }

    @Override
    public String glGetActiveUniform(int a0, int a1, IntBuffer a2, IntBuffer a3) { return ""; }

    @Override
    public void glGetAttachedShaders(int a0, int a1, Buffer a2, IntBuffer a3) {}

    /**
     * Always 0, a valid location, whereas GL answers -1 for a name that is not an active
     * attribute.
     */
    @Override
    public int glGetAttribLocation(int a0, String a1) { return 0; }

    @Override
    public void glGetBooleanv(int a0, Buffer a1) {}

    @Override
    public void glGetBufferParameteriv(int a0, int a1, IntBuffer a2) {}

    @Override
    public void glGetFloatv(int a0, FloatBuffer a1) {}

    @Override
    public void glGetFramebufferAttachmentParameteriv(int a0, int a1, int a2, IntBuffer a3) {}

    /**
     * The buffer keeps its contents, whereas GL writes the queried program parameter such as
     * GL_LINK_STATUS.
     */
    @Override
    public void glGetProgramiv(int a0, int a1, IntBuffer a2) {}

    @Override
    public String glGetProgramInfoLog(int a0) { return ""; }

    @Override
    public void glGetRenderbufferParameteriv(int a0, int a1, IntBuffer a2) {}

    /**
     * The buffer keeps its contents, whereas GL writes the queried shader parameter such as
     * GL_COMPILE_STATUS.
     */
    @Override
    public void glGetShaderiv(int a0, int a1, IntBuffer a2) {}

    @Override
    public String glGetShaderInfoLog(int a0) { return ""; }

    @Override
    public void glGetShaderPrecisionFormat(int a0, int a1, IntBuffer a2, IntBuffer a3) {}

    @Override
    public void glGetTexParameterfv(int a0, int a1, FloatBuffer a2) {}

    @Override
    public void glGetTexParameteriv(int a0, int a1, IntBuffer a2) {}

    @Override
    public void glGetUniformfv(int a0, int a1, FloatBuffer a2) {}

    @Override
    public void glGetUniformiv(int a0, int a1, IntBuffer a2) {}

    /**
     * Always 0, whereas GL answers -1 for a name that is not an active uniform.
     */
    @Override
    public int glGetUniformLocation(int a0, String a1) { return 0; }

    @Override
    public void glGetVertexAttribfv(int a0, int a1, FloatBuffer a2) {}

    @Override
    public void glGetVertexAttribiv(int a0, int a1, IntBuffer a2) {}

    @Override
    public void glGetVertexAttribPointerv(int a0, int a1, Buffer a2) {}

    /**
     * False even for handles this stub handed out, unlike GL, which answers true for a live
     * object; the other glIs* calls below do the same.
     */
    @Override
    public boolean glIsBuffer(int a0) { return false; }

    @Override
    public boolean glIsEnabled(int a0) { return false; }

    @Override
    public boolean glIsFramebuffer(int a0) { return false; }

    @Override
    public boolean glIsProgram(int a0) { return false; }

    @Override
    public boolean glIsRenderbuffer(int a0) { return false; }

    @Override
    public boolean glIsShader(int a0) { return false; }

    @Override
    public boolean glIsTexture(int a0) { return false; }

    @Override
    public void glLinkProgram(int a0) {}

    @Override
    public void glReleaseShaderCompiler() {}

    @Override
    public void glRenderbufferStorage(int a0, int a1, int a2, int a3) {}

    @Override
    public void glSampleCoverage(float a0, boolean a1) {}

    @Override
    public void glShaderBinary(int a0, IntBuffer a1, int a2, Buffer a3, int a4) {}

    @Override
    public void glShaderSource(int a0, String a1) {}

    @Override
    public void glStencilFuncSeparate(int a0, int a1, int a2, int a3) {}

    @Override
    public void glStencilMaskSeparate(int a0, int a1) {}

    @Override
    public void glStencilOpSeparate(int a0, int a1, int a2, int a3) {}

    @Override
    public void glTexParameterfv(int a0, int a1, FloatBuffer a2) {}

    @Override
    public void glTexParameteri(int a0, int a1, int a2) {}

    @Override
    public void glTexParameteriv(int a0, int a1, IntBuffer a2) {}

    @Override
    public void glUniform1f(int a0, float a1) {}

    @Override
    public void glUniform1fv(int a0, int a1, FloatBuffer a2) {}

    @Override
    public void glUniform1fv(int a0, int a1, float[] a2, int a3) {}

    @Override
    public void glUniform1i(int a0, int a1) {}

    @Override
    public void glUniform1iv(int a0, int a1, IntBuffer a2) {}

    @Override
    public void glUniform1iv(int a0, int a1, int[] a2, int a3) {}

    @Override
    public void glUniform2f(int a0, float a1, float a2) {}

    @Override
    public void glUniform2fv(int a0, int a1, FloatBuffer a2) {}

    @Override
    public void glUniform2fv(int a0, int a1, float[] a2, int a3) {}

    @Override
    public void glUniform2i(int a0, int a1, int a2) {}

    @Override
    public void glUniform2iv(int a0, int a1, IntBuffer a2) {}

    @Override
    public void glUniform2iv(int a0, int a1, int[] a2, int a3) {}

    @Override
    public void glUniform3f(int a0, float a1, float a2, float a3) {}

    @Override
    public void glUniform3fv(int a0, int a1, FloatBuffer a2) {}

    @Override
    public void glUniform3fv(int a0, int a1, float[] a2, int a3) {}

    @Override
    public void glUniform3i(int a0, int a1, int a2, int a3) {}

    @Override
    public void glUniform3iv(int a0, int a1, IntBuffer a2) {}

    @Override
    public void glUniform3iv(int a0, int a1, int[] a2, int a3) {}

    @Override
    public void glUniform4f(int a0, float a1, float a2, float a3, float a4) {}

    @Override
    public void glUniform4fv(int a0, int a1, FloatBuffer a2) {}

    @Override
    public void glUniform4fv(int a0, int a1, float[] a2, int a3) {}

    @Override
    public void glUniform4i(int a0, int a1, int a2, int a3, int a4) {}

    @Override
    public void glUniform4iv(int a0, int a1, IntBuffer a2) {}

    @Override
    public void glUniform4iv(int a0, int a1, int[] a2, int a3) {}

    @Override
    public void glUniformMatrix2fv(int a0, int a1, boolean a2, FloatBuffer a3) {}

    @Override
    public void glUniformMatrix2fv(int a0, int a1, boolean a2, float[] a3, int a4) {}

    @Override
    public void glUniformMatrix3fv(int a0, int a1, boolean a2, FloatBuffer a3) {}

    @Override
    public void glUniformMatrix3fv(int a0, int a1, boolean a2, float[] a3, int a4) {}

    @Override
    public void glUniformMatrix4fv(int a0, int a1, boolean a2, FloatBuffer a3) {}

    @Override
    public void glUniformMatrix4fv(int a0, int a1, boolean a2, float[] a3, int a4) {}

    @Override
    public void glUseProgram(int a0) {}

    @Override
    public void glValidateProgram(int a0) {}

    @Override
    public void glVertexAttrib1f(int a0, float a1) {}

    @Override
    public void glVertexAttrib1fv(int a0, FloatBuffer a1) {}

    @Override
    public void glVertexAttrib2f(int a0, float a1, float a2) {}

    @Override
    public void glVertexAttrib2fv(int a0, FloatBuffer a1) {}

    @Override
    public void glVertexAttrib3f(int a0, float a1, float a2, float a3) {}

    @Override
    public void glVertexAttrib3fv(int a0, FloatBuffer a1) {}

    @Override
    public void glVertexAttrib4f(int a0, float a1, float a2, float a3, float a4) {}

    @Override
    public void glVertexAttrib4fv(int a0, FloatBuffer a1) {}

    @Override
    public void glVertexAttribPointer(int a0, int a1, int a2, boolean a3, int a4, Buffer a5) {}

    @Override
    public void glVertexAttribPointer(int a0, int a1, int a2, boolean a3, int a4, int a5) {}
}
