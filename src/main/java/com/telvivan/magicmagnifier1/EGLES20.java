package com.telvivan.magicmagnifier1;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

// ***************************************************************************

public class EGLES20 extends android.opengl.GLES20
	{
	static MainActivity main = null;
	/**
	 * When false, compile and link failures come back as handle 0. When true, they are only
	 * logged.
	 */
	static boolean showStatus = false;	// Show status messages like load status, compile status...

	/**
	 * Must equal the location bound in createProgram and used by all setAttribute methods;
	 * changing one without the others detaches the vertex data.
	 */
	static final int locVxPos = 0;		// Layout location for vxPos attribute

	/**
	 * Index of the next free texture unit, shared by all instances. Texture creators store it and
	 * then advance it; camera textures advance it by the number of units they require.
	 */
	static int numTex = 0;

	// ************************************************************************************************************************************************

	protected class Texture			// For regular texture (texImage2D)
		{
		int texture = 0;
		/**
		 * A unit index, not a GL_TEXTUREn constant. With 2, the unit bound is GL_TEXTURE0 + 2 and
		 * the sampler uniform receives 2.
		 */
		int activeTexture = 0;
		int width = 0;
		int height = 0;

		Texture (int texture, int activeTexture, int width, int height)
			{	// Save
			this.texture = texture;
			this.activeTexture = activeTexture;
			this.width = width;
			this.height = height;
			}
		}

	/**
	 * fboId is the framebuffer to render into, and texture is its color attachment (a depth
	 * texture's depth attachment) for sampling.
	 */
	protected class FBOTexture extends Texture			// For FBO texture
		{
		int fboId = 0;
		int renderBufferId = 0;

		FBOTexture (int texture, int activeTexture, int width, int height, int fboId, int renderBufferId)
			{	super (texture, activeTexture, width, height);	// Save
				this.fboId = fboId;
				this.renderBufferId = renderBufferId;
			}
		}

	/**
	 * The SurfaceTexture is tied to the external texture name stored in texture.
	 */
	protected class CameraTexture extends Texture		// For camera texture
		{
		SurfaceTexture surfaceTexture = null;

		CameraTexture (int texture, int activeTexture, int width, int height, SurfaceTexture surfaceTexture)
			{	super (texture, activeTexture, width, height);
				this.surfaceTexture = surfaceTexture;
			}
		}

	// ************************************************************************************************************************************************

	protected static void setMain (MainActivity main)
		{	EGLES20.main = main;
			// Unit numbering restarts at GL_TEXTURE0. Textures created earlier keep the unit
			// numbers they already hold.
			numTex = 0;
		}

	// ************************************************************************************************************************************************

	protected void setAttribute (int maxVx)
		{	// Description of vxIndex (shorts 0, 1, 2, 3........)
		// maxVx must stay at or below 32767, because n is a short and cannot count past that.
		short[] vx = new short[maxVx];
		short n;

		for (n=0; n<vx.length; n++) vx[n] = n;

		// Two bytes per short in native order, so maxVx 100 takes 200 bytes.
		ShortBuffer basicVx = ByteBuffer.allocateDirect (vx.length*2).order (ByteOrder.nativeOrder()).asShortBuffer();
		basicVx.put (vx).position (0);
		// Client memory is read only while no buffer is bound to GL_ARRAY_BUFFER. endVBO restores
		// that state after a VBO setup.
		glVertexAttribPointer (locVxPos, 1, GL_SHORT, false, 0, basicVx);
		glEnableVertexAttribArray (locVxPos);
		}

	protected void setAttributeVBO (int maxVx)
		{	// Setup VBO. Description of vxIndex (shorts 0, 1, 2, 3........)
		short[] vx = new short[maxVx];
		short n;

		for (n=0; n<vx.length; n++) vx[n] = n;

		ShortBuffer basicVx = ByteBuffer.allocateDirect (vx.length*2).order (ByteOrder.nativeOrder()).asShortBuffer();
		basicVx.put (vx).position (0);
		int[] bufferVBOH = new int[1];
		glGenBuffers (1, bufferVBOH, 0);
		glBindBuffer (GL_ARRAY_BUFFER, bufferVBOH[0]);
		// The size is in bytes while capacity counts shorts, so maxVx 100 gives 200. The buffer
		// stays bound, so the attribute pointer below takes offset 0 into it instead of client
		// memory.
		glBufferData (GL_ARRAY_BUFFER, basicVx.capacity()*2, basicVx, GL_STATIC_DRAW);

		if (showStatus)
			{	// Control check
			int[] status = new int[1];
			glGetBufferParameteriv (GL_ARRAY_BUFFER, GL_BUFFER_SIZE, status, 0);

			Log.d ("Hej", "VBO Buffer Size = " + status[0] + " bytes");
			}

		// First Vx is at position_0
		glVertexAttribPointer (locVxPos, 1, GL_SHORT, false, 0, 0);
		glEnableVertexAttribArray (locVxPos);
		}

	protected void setAttributeRectangle()
		{	// Description of vxRec (bytes) (-1.0f, -1.0f,   1.0f, -1.0f,   -1.0f, 1.0f,   1.0f, 1.0f)
		// Four corners ordered bottom-left, bottom-right, top-left, top-right, which forms two
		// triangles when drawn as a strip.
		byte[] vx =
			{
			-1, -1,
			1, -1,
			-1, 1,
			1, 1,
			};

		ByteBuffer basicVx = ByteBuffer.allocateDirect (vx.length).order (ByteOrder.nativeOrder());
		basicVx.put (vx).position (0);
		// Not normalized, so the bytes reach the shader as -1.0 and 1.0 and span the whole clip
		// space.
		glVertexAttribPointer (locVxPos, 2, GL_BYTE, false, 0, basicVx);
		glEnableVertexAttribArray (locVxPos);
		}

	protected void setAttributeRectangleVBO()
		{	// Setup VBO. Description of vxRec (bytes) (-1.0f, -1.0f,   1.0f, -1.0f,   -1.0f, 1.0f,   1.0f, 1.0f)
		byte[] vx =
			{
			-1, -1,
			1, -1,
			-1, 1,
			1, 1,
			};

		ByteBuffer basicVx = ByteBuffer.allocateDirect (vx.length).order (ByteOrder.nativeOrder());
		basicVx.put (vx).position (0);
		int[] bufferVBOH = new int[1];
		glGenBuffers (1, bufferVBOH, 0);
		glBindBuffer (GL_ARRAY_BUFFER, bufferVBOH[0]);
		// A byte buffer's capacity is already its byte count, so there is no factor here.
		glBufferData (GL_ARRAY_BUFFER, basicVx.capacity(), basicVx, GL_STATIC_DRAW);

		if (showStatus)
			{	// Control check
			int[] status = new int[1];
			glGetBufferParameteriv (GL_ARRAY_BUFFER, GL_BUFFER_SIZE, status, 0);

			Log.d ("Hej", "VBO Buffer Size = " + status[0] + " bytes");
			}

		// First Vx is at position_0
		glVertexAttribPointer (locVxPos, 2, GL_BYTE, false, 0, 0);
		glEnableVertexAttribArray (locVxPos);
		}

	protected void endVBO()
		{	// Remove VBO
		// Unbinding lets later glVertexAttribPointer calls with a Buffer argument use client
		// memory again.
		glBindBuffer (GL_ARRAY_BUFFER, 0);
		}

	// ************************************************************************************************************************************************

	protected String readTextFileFromRawResource (int resourceId)		// For shaders
		{	InputStream inputStream = main.getResources().openRawResource (resourceId);
			InputStreamReader inputStreamReader = new InputStreamReader (inputStream);
			BufferedReader bufferedReader = new BufferedReader (inputStreamReader);
			String nextLine;
			StringBuilder body = new StringBuilder();
			String shader = null;

			try
				{	while ((nextLine = bufferedReader.readLine()) != null)
						{	body.append (nextLine);
							// readLine strips line ends. Putting them back keeps shader line
							// numbers in logs and ends // comments and directives at their line.
							body.append ('\n');
						}

					shader = body.toString();
				}

			catch (IOException e) {}

			finally
				{	try { bufferedReader.close(); } catch (IOException e) {}
				}

			// Null when reading failed.
			return shader;
			}

	protected int compileShader (int shader, int shaderType)
		{	// Read text (for shader)
			String shaderSource = readTextFileFromRawResource (shader);
			int shaderHandle = glCreateShader (shaderType);

			glShaderSource (shaderHandle, shaderSource);
			glCompileShader (shaderHandle);

			if (showStatus)
			{	String shaderName = main.getResources().getResourceEntryName (shader);
				int[] compileStatus = new int[1];
				glGetShaderiv (shaderHandle, GL_COMPILE_STATUS, compileStatus, 0);

				// Print the compile status
				if (compileStatus[0] == GL_TRUE) Log.d ("Hej", shaderName + ": Compilation successful");
				else
					if (compileStatus[0] == GL_FALSE) Log.d ("Hej", shaderName + ": Compilation failed");

				// Print the shader info log to the Android log output
				if (compileStatus[0] == GL_FALSE)
					{	Log.d ("Hej", glGetShaderInfoLog (shaderHandle));
					}
			}

			else
				{	int[] compileStatus = new int[1];
					glGetShaderiv (shaderHandle, GL_COMPILE_STATUS, compileStatus, 0);

					// Only this branch turns a failed compile into 0. With showStatus set, the
					// handle is returned even when compilation failed.
					if (compileStatus[0] == GL_FALSE) shaderHandle = 0;
				}

			return shaderHandle;
		}

	protected int compileProgram (int vertexShader, int  pixelShader)
		{
		int vertexShaderHandle = compileShader (vertexShader, GL_VERTEX_SHADER);
		int pixelShaderHandle = 0;
		int programHandle = 0;

		// The fragment shader is compiled only after the vertex shader succeeded. Either failure
		// gives 0.
		if (vertexShaderHandle != 0)
			{	pixelShaderHandle = compileShader (pixelShader, GL_FRAGMENT_SHADER);

				if (pixelShaderHandle != 0)
					{
					programHandle = glCreateProgram();

					// Bind the vertex shader
					glAttachShader (programHandle, vertexShaderHandle);

					// Bind the pixel shader
					glAttachShader (programHandle, pixelShaderHandle);

					// Delete the compiled shaders once they have been attached
					glDeleteShader (vertexShaderHandle);
					// Attached shaders are only flagged for deletion and live on while the program
					// uses them.
					glDeleteShader (pixelShaderHandle);
					}
				}

			return programHandle;
		}

	protected int linkProgram (int programHandle)
		{
			// Link program to create OpenGL ES program object
			glLinkProgram (programHandle);

			// Get the link status
			if (showStatus)
				{	int[] linkStatus = new int[1];
					glGetProgramiv (programHandle, GL_LINK_STATUS, linkStatus, 0);

					// Print the link status
					if (linkStatus[0] == GL_TRUE) Log.d ("Hej", "Link successful");
					else
						if (linkStatus[0] == GL_FALSE) Log.d ("Hej", "Link failed");

					// Print the program info log to the Android log output
					if (linkStatus[0] == GL_FALSE) Log.d ("Hej", glGetProgramInfoLog (programHandle));
				}

				else
					{	int[] linkStatus = new int[1];
						glGetProgramiv (programHandle, GL_LINK_STATUS, linkStatus, 0);

						// As in compileShader, a failed link yields 0 only when showStatus is
						// false.
						if (linkStatus[0] == GL_FALSE) programHandle = 0;
					}

			return programHandle;
		}

	protected int createProgram (int vertexShader, int pixelShader)
		{	int programHandle;

			// Step 1: Compile shaders (WITHOUT layout location)
			programHandle = compileProgram (vertexShader, pixelShader);

			// Step 2: Set layout location (bind attribute location)
			if (showStatus && programHandle == 0) return programHandle;

			// Takes effect only at link time, which is why it sits between compile and link. It
			// pins vxPos to locVxPos, the location every setAttribute method feeds.
			glBindAttribLocation (programHandle, locVxPos, "vxPos");

			// Step 3: Program
			programHandle = linkProgram (programHandle);
			return programHandle;
		}

	// ************************************************************************************************************************************************

 	protected Texture createTexture (int imageScr)
		{	// Read texture
			Bitmap bitmap = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Keeps the bitmap at its stored pixel size instead of scaling it to the screen
			// density.
			options.inScaled = false;
			bitmap = BitmapFactory.decodeResource (main.getResources(), imageScr, options);

			// No GL texture is created and numTex is untouched when decoding fails.
			if (bitmap != null) return createTexture (bitmap);

			return null;
		}

 	protected Texture createTexture (String fName)
 		{	// Read texture
 			Bitmap bitmap = null;
 			BitmapFactory.Options options = new BitmapFactory.Options();
 			options.inScaled = false;
 			bitmap = BitmapFactory.decodeFile (fName, options);

 			if (bitmap != null) return createTexture (bitmap);

 			return null;
 		}

	protected Texture createTexture (Bitmap bitmap)
		{	// Generate current active textures (GL_TEXTURE0 + numTex it means that the first texture is set in the sampler)
			glActiveTexture (GL_TEXTURE0 + numTex);

			// Generate textures, one texture buffers for each texture.
			int[] textureBufferH = new int[1];
			glGenTextures (1, textureBufferH, 0);

			// Bind to the texture in OpenGL
			glBindTexture (GL_TEXTURE_2D, textureBufferH[0]);

			// Set filtering
			glTexParameteri (GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_REPEAT);
			glTexParameteri (GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_REPEAT);
			glTexParameteri (GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
			glTexParameteri (GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);

			Texture textureH;

			// A null bitmap still yields a texture name and a unit, but with no storage and size 0
			// x 0.
			if (bitmap == null)
				{
				textureH = new Texture (textureBufferH[0], numTex++, 0, 0);
				}

				else
				{	// Load the bitmap into the bound texture
					GLUtils.texImage2D (GL_TEXTURE_2D, 0, bitmap, 0);
					// The unit is taken from numTex and numTex is advanced, so each texture gets
					// its own sampler unit.
					textureH = new Texture (textureBufferH[0], numTex++, bitmap.getWidth(), bitmap.getHeight());
				}

			return textureH;
		}

 	protected Texture createTexture()
		{
		// Generate current active textures (GL_TEXTURE0 + numTex it means that the first texture is set in the sampler)
		glActiveTexture (GL_TEXTURE0 + numTex);

		// Generate textures, one texture buffers for each texture.
		int[] textureBufferH = new int[1];
		glGenTextures (1, textureBufferH, 0);

		// Bind to the texture in OpenGL
		glBindTexture (GL_TEXTURE_2D, textureBufferH[0]);

		// Set filtering
		glTexParameteri (GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_REPEAT);
		glTexParameteri (GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_REPEAT);
		glTexParameteri (GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
		glTexParameteri (GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);

		return new Texture (textureBufferH[0], numTex++, 0, 0);
		}

	protected Texture createTextureWithMipmap (int imageScr)
		{	// Read texture
			Bitmap bitmap = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			bitmap = BitmapFactory.decodeResource (main.getResources(), imageScr, options);

			if (bitmap != null) return createTextureWithMipmap (bitmap);

			return null;
		}

	protected Texture createTextureWithMipmap (String fName)
		{	// Read texture
			Bitmap bitmap = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			bitmap = BitmapFactory.decodeFile (fName, options);

			if (bitmap != null) return createTextureWithMipmap (bitmap);

			return null;
		}

	protected Texture createTextureWithMipmap (Bitmap bitmap)
		{	// Generate current active textures (GL_TEXTURE0 + numTex it means that the first texture is set in the sampler)
			glActiveTexture (GL_TEXTURE0 + numTex);

			// Generate textures, one texture buffers for each texture.
			int[] textureBufferH = new int[1];
			glGenTextures (1, textureBufferH, 0);

			// Bind to the texture in OpenGL
			glBindTexture (GL_TEXTURE_2D, textureBufferH[0]);

			// Set filtering
			glTexParameteri (GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_REPEAT);
			glTexParameteri (GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_REPEAT);
			glTexParameteri (GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR_MIPMAP_LINEAR);
			glTexParameteri (GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);

			// Load the bitmap into the bound texture
			GLUtils.texImage2D (GL_TEXTURE_2D, 0, bitmap, 0);
			// Mipmaps must be generated after the level-0 upload. Without them,
			// LINEAR_MIPMAP_LINEAR leaves the texture incomplete.
			glGenerateMipmap (GL_TEXTURE_2D);
			return new Texture (textureBufferH[0], numTex++, bitmap.getWidth(), bitmap.getHeight());
		}

	protected boolean changeTexture (Texture textureH, Bitmap bitmap)
		{
		// Stays false for a null bitmap, and the stored size is then left unchanged.
		boolean flag = false;

		if (bitmap != null)
			{	glBindTexture (GL_TEXTURE_2D, textureH.texture);
				GLUtils.texImage2D (GL_TEXTURE_2D, 0, bitmap, 0);

				// Save new size
				textureH.width = bitmap.getWidth();
				textureH.height = bitmap.getHeight();

				flag = true;
			}

		return flag;
		}

	protected boolean changeTexture (Texture textureH, int imageScr)
		{	// Read texture
			Bitmap bitmap = null;
			boolean flag = false;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			bitmap = BitmapFactory.decodeResource (main.getResources(), imageScr, options);

			if (bitmap == null)
				{	if (showStatus) Log.d ("Hej", "Cannot read from file!");
				}

				else flag = changeTexture (textureH, bitmap);

			return flag;
		}

	protected boolean changeTexture (Texture textureH, String fName)
		{	// Read texture
			Bitmap bitmap = null;
			boolean flag = false;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			bitmap = BitmapFactory.decodeFile (fName, options);

			if (bitmap == null)
				{	if (showStatus) Log.d ("Hej", "Cannot read from file!");
				}

				else flag = changeTexture (textureH, bitmap);

			return flag;
		}

	protected void deleteTexture (Texture textureH)
		{	boolean preStatusFlag = glIsTexture (textureH.texture);
			glDeleteTextures (1, new int[] {textureH.texture}, 0);
			// numTex drops only if the name was a texture before and is gone after, and only if it
			// held the last unit taken, so deleting twice, deleting an unknown name or deleting an
			// older texture does not hand a live texture's unit to the next one.
			boolean postStatusFlag = glIsTexture (textureH.texture);

			// If status was changed
			if (preStatusFlag && !postStatusFlag && textureH.activeTexture == numTex - 1) --numTex;
		}

	protected void uniformTexture (int uniformH, Texture textureH)
		{	// Set uniform texture sampler to texture nr
			// glUniform1i acts on the program in use, so that program must already be current. The
			// sampler gets the unit index, not the texture name.
			glUniform1i (uniformH, textureH.activeTexture);			// Uniform texture sampler, specified in shader
			glActiveTexture (GL_TEXTURE0 + textureH.activeTexture);	// Active OpenGL texture
			glBindTexture (GL_TEXTURE_2D, textureH.texture);			// Active OpenGL buffer texture (one for each OpenGL texture)
		}

	// ************************************************************************************************************************************************

	protected Texture createPreSurfaceTexture()
		{	// Check capability
			if (showStatus)
				{
				String s = glGetString (GL_EXTENSIONS);

				if (s.contains ("GL_OES_EGL_image_external")) Log.d("Hej","GL_OES_EGL_image_external extension is available!");
				else Log.d("Hej","GL_OES_EGL_image_external extension is not available!");
				}

			// Generate camera texture buffer. ONLY ONE CAMERA IS ALLOWED, SO ONLY ONE camera texture, could be several OEM textures is GLES 2.0 (GL_MAX_VERTEX_ATTRIBS)
			// Generate current active textures (GL_TEXTURE0 + numTex it means that the first texture is set in the sampler)
			glActiveTexture (GL_TEXTURE0 + numTex);

			// Generate textures, one texture buffers for each texture.
			int[] textureBufferH = new int[1];
			glGenTextures (1, textureBufferH, 0);

			// Return the texture. numTex is advanced, so the next texture created gets a unit of
			// its own.
			return new Texture (textureBufferH[0], numTex++, 0, 0);
		}

	protected SurfaceTexture createSurfaceTexture (Texture textureH)
		{	return new SurfaceTexture (textureH.texture);
		}

	protected Texture connectCamera (Camera camera, SurfaceTexture surfaceTexture, Texture textureH, SurfaceTexture.OnFrameAvailableListener onFrameAvailableListenerH)
		{	// This SurfaceTexture, for the CAMERA, should use an onFrameAvailableListener to get information from the camera when a new frame is available
			// Set before startPreview so that no early frame arrives without a listener.
			surfaceTexture.setOnFrameAvailableListener (onFrameAvailableListenerH);

			// Bind the camera preview to the camera texture and start preview
			try
				{	camera.setPreviewTexture (surfaceTexture);
					camera.startPreview();
					if (showStatus) Log.d ("Hej", "Camera started preview OK");
				}

				catch (Exception e)
					{	if (showStatus) Log.d("Hej", "Camera error: " + e);
					}

			// Get the preview size
			Camera.Parameters parameters = camera.getParameters();
			// Width and height come from the camera's preview settings, not from the
			// SurfaceTexture.
			Camera.Size size = parameters.getPreviewSize();

			// Update Texture
			textureH.width = size.width;
			textureH.height = size.height;

			return textureH;
		}

	protected CameraTexture createCameraTexture (Camera camera, SurfaceTexture.OnFrameAvailableListener onFrameAvailableListenerH)
		{	// Check capability
			if (showStatus)
				{	String s = glGetString (GL_EXTENSIONS);

					if (s.contains ("GL_OES_EGL_image_external")) Log.d ("Hej","GL_OES_EGL_image_external extension is available!");
					else Log.d("Hej","GL_OES_EGL_image_external extension is not available!");
				}

			// Get the number of texture units required by an external texture
			int[] maxTextures = new int[1];
			// The external texture may need more than one texture unit. This count decides how
			// many unit numbers the camera texture reserves further down.
			glGetTexParameteriv (GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES11Ext.GL_REQUIRED_TEXTURE_IMAGE_UNITS_OES, maxTextures, 0);

			// Generate camera texture buffer. ONLY ONE CAMERA IS ALLOWED, SO ONLY ONE camera texture, could be several OEM textures is GLES 2.0 (GL_MAX_VERTEX_ATTRIBS)
			// Generate current active textures (GL_TEXTURE0 + numTex it means that the first texture is set in the sampler)
			glActiveTexture (GL_TEXTURE0 + numTex);

			// Generate textures, one texture buffers for each texture.
			maxTextures[0] = Math.max (maxTextures[0], 1);		// Generate at least ONE camera texture
			int[] textureBufferH = new int[maxTextures[0]];
			// One name is generated per required unit, but only the first is bound and wrapped in
			// the SurfaceTexture.
			glGenTextures (maxTextures[0], textureBufferH, 0);
			if (showStatus) Log.d ("Hej", "Generated " + maxTextures[0] + " textures for camera!");

			// Bind to the FIRST texture in OpenGL
			// GLES11Ext.GL_TEXTURE_EXTERNAL_OES is a special OpenGL ES type of texture, e.g. for Android the SurfaceTexture
			glBindTexture (GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureBufferH[0]);

			// Set filtering
			glTexParameteri (GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
			// External textures accept no mipmap filter, so NEAREST keeps the texture usable
			// without mipmaps.
			glTexParameteri (GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MAG_FILTER, GL_NEAREST);

			// Create an Android platform text surface.
			// A SurfaceTexture is more than a KEY to get a surface, as it also have a callback function (SurfaceTexture::OnFrameAvailableListener) to get information from the camera when a new frame is available
			// This SurfaceTexture, for the CAMERA, should use an onFrameAvailableListener to get information from the camera when a new frame is available
			SurfaceTexture surfaceTexture = new SurfaceTexture (textureBufferH[0]);
			// The listener is attached before the camera is connected, so the first preview frame
			// already notifies it.
			surfaceTexture.setOnFrameAvailableListener (onFrameAvailableListenerH);
			CameraTexture cameraH;

			// Bind the camera preview to the camera texture
			if (camera == null)
				{
				if (showStatus) Log.d("Hej", "No camera");
				cameraH = new CameraTexture (textureBufferH[0], numTex, 0, 0, surfaceTexture);
				// Skip the whole reserved range. With numTex at 1 and two required units, the
				// camera takes unit 1 and the next texture gets unit 3.
				numTex += maxTextures[0];
				}

				else
					{	try
							{	camera.setPreviewTexture (surfaceTexture);
								// This only attaches the preview. Unlike connectCamera,
								// startPreview is not called here.
								if (showStatus) Log.d ("Hej", "Camera started preview OK");
							}

							catch (Exception e)
								{	if (showStatus) Log.d("Hej", "Camera error: " + e);
								}

						// Get the preview size
						Camera.Parameters parameters = camera.getParameters();
						// The size is read even when setPreviewTexture threw, because that
						// exception is only logged.
						Camera.Size size = parameters.getPreviewSize();

						// Create texture
						cameraH = new CameraTexture (textureBufferH[0], numTex, size.width, size.height, surfaceTexture);
						// Same reservation as without a camera, so unit numbering does not depend
						// on whether a camera was passed.
						numTex += maxTextures[0];
					}

			// Return the texture (camera id)
			return cameraH;
		}

	protected CameraTexture createCameraTexture (SurfaceTexture.OnFrameAvailableListener onFrameAvailableListenerH)
		{	// Check capability
			if (showStatus)
				{	String s = glGetString (GL_EXTENSIONS);

					if (s.contains ("GL_OES_EGL_image_external")) Log.d ("Hej","GL_OES_EGL_image_external extension is available!");
					else Log.d("Hej","GL_OES_EGL_image_external extension is not available!");
				}

			// Get the number of texture units required by an external texture
			int[] maxTextures = new int[1];
			glGetTexParameteriv (GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES11Ext.GL_REQUIRED_TEXTURE_IMAGE_UNITS_OES, maxTextures, 0);

			// Generate camera texture buffer. ONLY ONE CAMERA IS ALLOWED, SO ONLY ONE camera texture, could be several OEM textures is GLES 2.0 (GL_MAX_VERTEX_ATTRIBS)
			// Generate current active textures (GL_TEXTURE0 + numTex it means that the first texture is set in the sampler)
			glActiveTexture (GL_TEXTURE0 + numTex);

			// Generate textures, one texture buffers for each texture.
			maxTextures[0] = Math.max (maxTextures[0], 1);		// Generate at least ONE camera texture
			int[] textureBufferH = new int[maxTextures[0]];
			glGenTextures (maxTextures[0], textureBufferH, 0);
			if (showStatus) Log.d ("Hej", "Generated " + maxTextures[0] + " textures for camera!");

			// Bind to the FIRST texture in OpenGL
			// GLES11Ext.GL_TEXTURE_EXTERNAL_OES is a special OpenGL ES type of texture, e.g. for Android the SurfaceTexture
			glBindTexture (GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureBufferH[0]);

			// Set filtering
			glTexParameteri (GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
			glTexParameteri (GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MAG_FILTER, GL_NEAREST);

			// Create an Android platform text surface.
			// A SurfaceTexture is more than a KEY to get a surface, as it also have a callback function (SurfaceTexture::OnFrameAvailableListener) to get information from the camera when a new frame is available
			// This SurfaceTexture, for the CAMERA, should use an onFrameAvailableListener to get information from the camera when a new frame is available
			SurfaceTexture surfaceTexture = new SurfaceTexture (textureBufferH[0]);
			surfaceTexture.setOnFrameAvailableListener (onFrameAvailableListenerH);

			// Create texture
			CameraTexture cameraH = new CameraTexture (textureBufferH[0], numTex, 0, 0, surfaceTexture);
			// Reserve every unit the external texture requires, not just the one stored in
			// activeTexture.
			numTex += maxTextures[0];

			// Return the texture (camera id)
			return cameraH;
		}

	protected CameraTexture setCameraTexture (Camera camera, CameraTexture cameraH)
		{	// Bind the camera preview to the camera texture
			// Failures are only logged. The size below is read in any case.
			try
				{	camera.setPreviewTexture (cameraH.surfaceTexture);
					if (showStatus) Log.d ("Hej", "Camera started preview OK");
				}

				catch (Exception e)
					{	if (showStatus) Log.d("Hej", "Camera error: " + e);
					}

			// Get the preview size
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();

			// Update Camera Texture
			cameraH.width = size.width;
			cameraH.height = size.height;

			return cameraH;
		}

	/**
	 * Passing null detaches the preview from whatever texture it was fed into.
	 */
	protected void clearCameraTexture (Camera camera)
		{
		// Detach the camera preview from the camera texture
		try { camera.setPreviewTexture (null); if (showStatus) Log.d ("Hej", "Camera stopped preview OK"); }
		catch (Exception e) { if (showStatus) Log.d ("Hej", "Camera error: " + e); }
		}

	protected void uniformCameraTexture (int uniformH, Texture textureH)
		{	// Set uniform texture sampler to texture nr
			glUniform1i (uniformH, textureH.activeTexture);			// Uniform texture sampler, specified in shader
			glActiveTexture (GL_TEXTURE0 + textureH.activeTexture);	// Active OpenGL texture
			// Bound to the external target, so the shader must sample it with an external sampler
			// rather than sampler2D.
			glBindTexture (GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureH.texture);	// Active OpenGL buffer texture (one for each OpenGL texture)
		}

	// ************************************************************************************************************************************************

	protected boolean testDepthTextureExtension()
		{	// get texture capabilities
			boolean flag = false;
			String s = glGetString (GL_EXTENSIONS);

			// A plain substring test on the extension list.
			if (s.contains ("OES_depth_texture"))
				{	if (showStatus) Log.d("Hej", "OES_depth_texture extension is available!");
					flag = true;
				}

				else if (showStatus) Log.d("Hej", "OES_depth_texture extension is not available!");

			return flag;
		}

	protected Texture createDepthTexture (int width, int height)
		{	// get texture capabilities
			if (showStatus)
				{	String s = glGetString (GL_EXTENSIONS);

					if (s.contains ("OES_depth_texture")) Log.d("Hej","OES_depth_texture extension is available!");
					else Log.d("Hej","OES_depth_texture extension is not available!");
				}

			// Help variable to get return values
			int[] frameBuffer = new int[1];
			// Both arrays receive one name each from their glGen calls.
			int[] depthBuffer = new int[1];

			// Generate current active textures (GL_TEXTURE0 + numTex it means that the first texture is set in the sampler)
			glActiveTexture (GL_TEXTURE0 + numTex);

			// Generate textures, one texture buffer for depth surface texture
			glGenTextures (1, depthBuffer, 0);

			// Bind to the MAIN texture in OpenGL
			glBindTexture (GL_TEXTURE_2D, depthBuffer[0]);

			// define texture with width AND height parameters (fits size of fbo texture)
			glTexImage2D (GL_TEXTURE_2D, 0, GL_DEPTH_COMPONENT, width, height, 0, GL_DEPTH_COMPONENT, GL_UNSIGNED_INT, null);

			// Set filtering
			glTexParameteri (GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
			glTexParameteri (GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
			glTexParameteri (GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
			glTexParameteri (GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);

			// Create frame buffer and bind
			glGenFramebuffers (1, frameBuffer, 0);
			// The framebuffer name is returned as the texture's fboId.
			glBindFramebuffer (GL_FRAMEBUFFER, frameBuffer[0]);

			// Attach texture to framebuffer
			glFramebufferTexture2D (GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_TEXTURE_2D, depthBuffer[0], 0);

			// Checked while the depth framebuffer is still bound
			if (showStatus)
				{	int checkStatus = glCheckFramebufferStatus (GL_FRAMEBUFFER);
					Log.d ("Hej", "DepthTexture " + ((checkStatus == GL_FRAMEBUFFER_COMPLETE) ? "OK" : "FAIL"));
				}

			// Unbind framebuffer
			glBindFramebuffer (GL_FRAMEBUFFER, 0);

			// Return the texture (depth texture id) with its framebuffer
			return new FBOTexture (depthBuffer[0], numTex++, width, height, frameBuffer[0], 0);
		}

	public int createFrameBuffer (int width, int height)
		{   GLES20.glGetError();	// To reset error
		    final int[] ids = new int[2];

			// ids[0] gets the framebuffer and ids[1] the renderbuffer, written via the offset
			// argument.
			glGenFramebuffers (1, ids, 0);

		    // Generate Render Buffer
			glBindFramebuffer (GL_FRAMEBUFFER, ids[0]);	    // Bind frameBuffer
		    glGenRenderbuffers (1, ids, 1);
			glBindRenderbuffer (GL_RENDERBUFFER, ids[1]);   // Bind Render Buffer
		    // Color storage sized width x height. The framebuffer stays bound on return.
		    glRenderbufferStorage (GL_RENDERBUFFER, GLES11Ext.GL_RGBA8_OES, width, height);    // RGBA8 color storage
		    glFramebufferRenderbuffer (GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_RENDERBUFFER, ids[1]);

		    boolean ok = GLES20.glGetError() == GLES20.GL_NO_ERROR;	// Error?
		    // 0 means failure. The generated names are not released in that case.
		    return ok? ids[0] : 0;				                    // Return id
		}

	public void setFrameBuffer (int frameBufferId)
	    {	glBindFramebuffer (GL_FRAMEBUFFER, frameBufferId);
		}

	public void deleteFrameBuffer (int frameBuffer)
		{	// Set current
			// Must be bound first, because the attachment query reads from the bound framebuffer.
			setFrameBuffer (frameBuffer);

			// Get render buffer id
			final int[] renderBuffer = new int[1];
			// Only the object at color attachment 0 is found and deleted.
			GLES20.glGetFramebufferAttachmentParameteriv (GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GLES20.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, renderBuffer, 0);

			// Reset current
			setFrameBuffer (0);

			// Delete render and frame buffer
			glDeleteRenderbuffers (1, renderBuffer, 0);
			// Framebuffer 0 stays bound after this call.
			glDeleteFramebuffers (1, new int[]{frameBuffer}, 0);
		}

	protected void renderToTexture (Texture textureH)	// Switch framebuffer. Bind this FBO to a renderer target to write to it
		{	// An FBO held as a Texture renders into its framebuffer, not its texture name
			if (textureH instanceof FBOTexture) renderToTexture ((FBOTexture) textureH);
			else glBindFramebuffer (GL_FRAMEBUFFER, textureH.texture);
		}

	protected void renderToScreen()	// Switch header buffer. The screen act as default FBO
		{	glBindFramebuffer (GL_FRAMEBUFFER, 0);
		}

	protected FBOTexture initFBO (int fboWidth, int fboHeight, boolean useDepth)
		{	// Help variable to get return values
			int[] tmp = new int[1];
			int[] frameBuffer;
			int[] mainTex;
			int[] renderBuffer;

			// Generate fbo data. Whether to use depth buffer or not
			glGenFramebuffers (1, tmp, 0);		// Frame buffer
			// tmp is reused for every glGen call, so each name is copied out before the next one
			// overwrites it.
			frameBuffer = new int[] {tmp[0]};
			glGenTextures (1, tmp, 0);			// One FBO for now
			mainTex = new int[] {tmp[0]};

			if (useDepth) glGenRenderbuffers (1, tmp, 0);	// One FBO for now
			// Without depth, renderBufferId is 0.
			renderBuffer = (useDepth)? new int[] {tmp[0]} : new int[] {0};

			// Bind frame buffer
			glBindFramebuffer (GL_FRAMEBUFFER, frameBuffer[0]);

			// Bind main FrameBuffer Objects (FBO) texture buffer
			glBindTexture (GL_TEXTURE_2D, mainTex[0]);
			// Storage only (null data) sized to the FBO. The render target must match the viewport
			// that renderToTexture sets.
			glTexImage2D (GL_TEXTURE_2D, 0, GL_RGBA, fboWidth, fboHeight, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);

			// Set filtering
			glTexParameteri (GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);	// Set filtering
			glTexParameteri (GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
			glTexParameteri (GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);		// Or GL_LINEAR
			glTexParameteri (GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);		// Or GL_LINEAR

			// Depth buffer
			if (useDepth) glBindRenderbuffer (GL_RENDERBUFFER, renderBuffer[0]);

			// A 16-bit depth renderbuffer with the same size as the color texture.
			if (useDepth) glRenderbufferStorage (GL_RENDERBUFFER, GL_DEPTH_COMPONENT16, fboWidth, fboHeight);

			// Assign color texture to FBO as color attachment #0
			glFramebufferTexture2D (GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, mainTex[0], 0);

			// Assign depth buffer to FBO as depth attachment
			if (useDepth) glFramebufferRenderbuffer (GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_RENDERBUFFER, renderBuffer[0]);

			// Switch back to header buffer. The screen act as default FBO
			renderToScreen();

			// Return the texture ()
			return new FBOTexture (mainTex[0], numTex++, fboWidth, fboHeight, frameBuffer[0], renderBuffer[0]);
		}

	/**
	 * initFBO leaves the texture and the renderbuffer bound. This clears both along with the
	 * framebuffer.
	 */
	public void endFBO()
		{	// Unbind texture buffers, render buffers and frame buffers
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,0);
			GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER,0);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,0);
		}

	/**
	 * Sets the viewport to the FBO size. renderToScreen does not restore it, so the screen
	 * viewport has to be set again after switching back.
	 */
	public void renderToTexture (FBOTexture textureH)		// Switch framebuffer. Bind this textureH to a renderer target to write to it
		{
		// Direct rendering to this texture frame buffer
		glBindFramebuffer (GL_FRAMEBUFFER, textureH.fboId);

		// Set ViewPort to fit FBO texture size
		glViewport (0, 0, textureH.width, textureH.height);
		}

	public void uniformTexture (int uniformH, FBOTexture textureH)
		{	// Active OpenGL buffer texture, this should be done before BIND (one for each OpenGL texture)
			// The unit must be active before binding, or the texture lands on whatever unit was
			// active.
			glActiveTexture (GL_TEXTURE0 + textureH.activeTexture);

			// Active texture object
			glBindTexture (GL_TEXTURE_2D, textureH.texture);

			// Set the uniform texture sampler to the texture unit
			glUniform1i (uniformH, textureH.activeTexture);			// Specified in shader
		}

	// ************************************************************************************************************************************************

	protected void error (String msg)
		{	Toast.makeText (main, msg, Toast.LENGTH_LONG).show();
		}
	} // EGLES20

// ***************************************************************************
