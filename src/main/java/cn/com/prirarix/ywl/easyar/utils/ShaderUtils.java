/*
 * Builds OpenGL ES 2.0 shader programs. The two public compile methods pass a shader type to one
 * shared compile routine, and linkProgram attaches and links the shader handles they return.
 * validProgram can then check a linked program against the current GL state. Each step logs the GL
 * info log on failure and returns 0 (or false), so callers must check for 0 before using a handle.
 * All calls need a current GL context on the calling thread.
 */
package cn.com.prirarix.ywl.easyar.utils;

import android.opengl.GLES20;
import android.util.Log;

public class ShaderUtils {

    public static int compileVertexShader(String vertexShaderCode) {
        return compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
    }

    public static int compileFragmentShader(String fragmentShaderCode) {
        return compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
    }

    /**
     * Returns 0 both when glCreateShader fails and when compilation fails. In the second case the
     * shader object is deleted first, so a failed compile leaves no object behind.
     */
    private static int compileShader(int type, String shaderSrc) {
        //1、创建shader
        int shader = GLES20.glCreateShader(type);
        if (shader != 0) {
            //2、将着色器程序资源资源文件关联到着色器对象上，
            GLES20.glShaderSource(shader, shaderSrc);
            // 3、编译着色器对象
            GLES20.glCompileShader(shader);
            // 4、检查编译的结果
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                Log.e("TAG", "编译错误" + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
            return shader;
        }
        return 0;
    }

    public static int linkProgram(int verShader,
                                  int fragShader) {
        //5、创建一个空的openGL程序工具
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            //6、附着着色器对象到程序对象上。
            GLES20.glAttachShader(program, verShader);
            GLES20.glAttachShader(program, fragShader);
            //7、链接程序
            GLES20.glLinkProgram(program);
            //8、获取链接结果状态
            int[] linkStatus = new int[1];
            // Linking can fail even when both shaders compiled on their own; the program is then
            // deleted and 0 returned. The attached shader objects are neither detached nor deleted
            // by this method.
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] == 0) {
                Log.e("TAG", "编译错误" + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                //如果链接程序的过程出错，就会删除这次程序
                program = 0;
            }
            return program;
        }
        return 0;
    }

    /**
     * 程序就绪测试
     */
    public static boolean validProgram(int program){
        //9、校验这个程序
        GLES20.glValidateProgram(program);
        int[] validate=new int[1];
        // glValidateProgram only records its result in this status; a nonzero value means the
        // program can execute with the GL state current at the time of the call.
        GLES20.glGetProgramiv(program,GLES20.GL_VALIDATE_STATUS,validate,0);
        return validate[0]!=0;
    }
}
