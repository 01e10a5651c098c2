/*
 * Runs WGet.main against an embedded HTTP server on a loopback port, with System.out and
 * System.err redirected to buffers and System.in replaceable, then checks both what the server
 * recorded and what was printed. Each request is logged in pedidos as method, Authorization header
 * and body, and every response carries the same two-line body. iniciar runs before each test, and
 * terminar stops the server and restores the standard streams.
 */
package ar.com.zalmevex.security.wget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ar.com.zalmevex.security.crypto.CryptoProvider;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WGetTest {

	private static final String NL=System.lineSeparator();

	private HttpServer server;

	private String url;

	/**
	 * Metodo, Authorization y cuerpo de cada pedido recibido.
	 */
	private List<String> pedidos=new ArrayList<String>();

	private ByteArrayOutputStream out=new ByteArrayOutputStream();

	private ByteArrayOutputStream err=new ByteArrayOutputStream();

	private InputStream inAnterior=System.in;

	private PrintStream outAnterior=System.out;

	private PrintStream errAnterior=System.err;

	@Before
	public void iniciar() throws Exception{
		// Port 0 lets the system pick a free port, and url is built afterwards from the port
		// actually bound.
		server=HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			pedidos.add(ex.getRequestMethod()+" "+ex.getRequestHeaders().getFirst("Authorization")+" "
					+new String(ex.getRequestBody().readAllBytes()));
			// The server sends \n endings while the assertions expect NL, so output must be
			// re-emitted line by line with the platform separator.
			byte[] cuerpo=("linea uno\nlinea dos\n").getBytes();
			ex.sendResponseHeaders(200, cuerpo.length);
			ex.getResponseBody().write(cuerpo);
			ex.close();
		});
		server.start();
		url="http://127.0.0.1:"+server.getAddress().getPort()+"/";
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
	}

	@After
	public void terminar(){
		server.stop(0);
		System.setIn(inAnterior);
		System.setOut(outAnterior);
		System.setErr(errAnterior);
	}

	@Test
	public void get() throws Exception{
		WGet.main(new String[]{url});
		assertEquals("linea uno"+NL+"linea dos"+NL, out.toString());
		// A request without credentials logs the header as null and an empty body.
		assertEquals("[GET null ]", pedidos.toString());
	}

	@Test
	public void postConUsuarioYPassword() throws Exception{
		// The password is passed as an encrypted token, so the expected Authorization header shows
		// WGet decrypts it before building the Basic credential.
		String token="{BNACrypt:"+CryptoProvider.getProvider().getSimCrypto().encriptar("clave")+"}";
		// The value "-" for --post-data reads the body from stdin, and the recorded body shows the
		// trailing newline dropped.
		System.setIn(new ByteArrayInputStream("a=1&b=2\n".getBytes()));
		WGet.main(new String[]{"--http-user", "juan", "--http-password", token, "--post-data", "-", url});
		assertEquals("[POST Basic anVhbjpjbGF2ZQ== a=1&b=2]", pedidos.toString());
		assertEquals("linea uno"+NL+"linea dos"+NL, out.toString());
	}

	private void assertError(String mensaje, String... args) throws Exception{
		// err accumulates across calls, so it is cleared to check each message alone.
		err.reset();
		WGet.main(args);
		assertTrue(err.toString(), err.toString().startsWith(mensaje+NL+NL+"Parametros validos:"+NL));
	}

	@Test
	public void erroresDeParametros() throws Exception{
		assertError("Falta el parametro url");
		assertError("Parametro --http-user repetido", "--http-user", "a", "--http-user", "b", url);
		assertError("No hay valor para el parametro --post-data", url, "--post-data");
		assertError("Parametro '--otro' invalido", "--otro", url);
		// A second positional url is rejected as an invalid parameter.
		assertError("Parametro '"+url+"' invalido", url, url);
		// None of the invalid invocations reached the server or printed output.
		assertEquals(0, pedidos.size());
		assertEquals("", out.toString());
	}
}
