/*
 * Stands in for the backend that can't be had: its Hessian 1 endpoints (hessian/iface2,
 * hessian/music, hessian/flow), served through the Hessian jar's HessianSkeleton.
 */
package org.velreren.stubserver;

import com.caucho.hessian.io.HessianInput;
import com.caucho.hessian.io.HessianOutput;
import com.caucho.hessian.io.SerializerFactory;
import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import hessian.IfaceImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Answers each POSTed Hessian 1 call with a Hessian 1 reply (or fault) from {@link IfaceService}.
 * The app sends method names unmangled, and IfaceImpl overloads getAlbum (7 Strings and 4 Strings
 * plus an int), so the skeleton picks the method by name and by the number of arguments the call
 * carries.
 * <p>
 * Under Robolectric the Hessian jar must stay out of the sandbox (surefire argLine
 * -Dorg.robolectric.packagesToNotAcquire=com.caucho.): a SerializerFactory built inside the
 * sandbox also reads the jar's serializer list through the system class loader and fails with
 * "... is invalid because it does not implement com.caucho.hessian.io.Serializer".
 */
final class HessianEndpoint implements HttpHandler
{
	private final IfaceService service;
	private final Skeleton skeleton;
	private final SerializerFactory serializerFactory = new SerializerFactory(IfaceImpl.class.getClassLoader());

	HessianEndpoint(IfaceService service)
	{
		this.service = service;
		this.skeleton = new Skeleton(service);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException
	{
		try
		{
			if (!"POST".equals(ex.getRequestMethod()))
			{
				Http.sendText(ex, 405, "Hessian calls are POSTed");
				return;
			}
			byte[] call = Http.body(ex);
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			service.query.set(Http.params(ex.getRequestURI().getRawQuery()));
			skeleton.argCount.set(countArgs(call));
			try
			{
				HessianInput in = new HessianInput(new ByteArrayInputStream(call));
				in.setSerializerFactory(serializerFactory);
				HessianOutput out = new HessianOutput(reply);
				out.setSerializerFactory(serializerFactory);
				skeleton.invoke(in, out);
				out.flush();
			}
			finally
			{
				service.query.remove();
				skeleton.argCount.remove();
			}
			Http.send(ex, 200, "x-application/hessian", reply.toByteArray());
		}
		catch (Exception e)
		{
			// not a Hessian call the skeleton could read
			Http.sendText(ex, 400, "bad Hessian call: " + e);
		}
	}

	/** the number of arguments of a Hessian 1 call, or -1 when it can't be read */
	private int countArgs(byte[] call)
	{
		try
		{
			HessianInput in = new HessianInput(new ByteArrayInputStream(call));
			in.setSerializerFactory(serializerFactory);
			in.skipOptionalCall();
			while (in.readHeader() != null)
			{
				in.readObject();
			}
			in.readMethod();
			int n = 0;
			while (!in.isEnd())
			{
				in.readObject();
				n++;
			}
			return n;
		}
		catch (IOException e)
		{
			return -1;
		}
	}

	/** A skeleton whose unmangled method names resolve by the argument count of the call. */
	private static final class Skeleton extends HessianSkeleton
	{
		final ThreadLocal<Integer> argCount = new ThreadLocal<Integer>();

		Skeleton(IfaceImpl service)
		{
			super(service, IfaceImpl.class);
		}

		@Override
		protected Method getMethod(String name)
		{
			Integer n = argCount.get();
			if (n != null && n >= 0 && name.indexOf("__") < 0)
			{
				Method m = super.getMethod(name + "__" + n);
				if (m != null)
				{
					return m;
				}
			}
			return super.getMethod(name);
		}
	}
}
