package stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.ContentHandler;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stub server for the station catalog (www.webradio-catalog.example): plain HTTP on port 80,
 * serving the files under stubs/catalog/ as they are, by their path (GET /xml/list-webradios
 * answers stubs/catalog/xml/list-webradios); any other path answers 404.
 */
public class CatalogServer
{
	public static final int		PORT	= 80;
	private static final Path	ROOT	= Paths.get ( "stubs" , "catalog" ).toAbsolutePath ( ).normalize ( );

	private static HttpServer	server;

	/** Starts the server once; a port already taken means it runs already (from another class loader). */
	public static synchronized void start ( )
	{
		if ( server != null )
		{
			return;
		}
		// As on Android, URLConnection.getContent() gives the response's stream, which
		// DownloaderImageView reads; the JVM's own handlers would turn images into AWT objects.
		try
		{
			URLConnection.setContentHandlerFactory ( mimeType -> new ContentHandler ( )
			{
				@Override
				public Object getContent ( URLConnection connection ) throws IOException
				{
					return connection.getInputStream ( );
				}
			} );
		}
		catch ( Error alreadySet )
		{
		}
		try
		{
			server = HttpServer.create ( new InetSocketAddress ( InetAddress.getLoopbackAddress ( ) , PORT ) , 0 );
		}
		catch ( BindException e )
		{
			return;
		}
		catch ( IOException e )
		{
			throw new UncheckedIOException ( e );
		}
		server.createContext ( "/" , CatalogServer::serve );
		server.setExecutor ( Executors.newCachedThreadPool ( ) );
		server.start ( );
	}

	private static void serve ( HttpExchange exchange ) throws IOException
	{
		Path file = ROOT.resolve ( exchange.getRequestURI ( ).getPath ( ).substring ( 1 ) ).normalize ( );
		if ( !file.startsWith ( ROOT ) || !Files.isRegularFile ( file ) )
		{
			exchange.sendResponseHeaders ( 404 , -1 );
			exchange.close ( );
			return;
		}
		String type = URLConnection.guessContentTypeFromName ( file.getFileName ( ).toString ( ) );
		exchange.getResponseHeaders ( ).set ( "Content-Type" , type != null ? type : "application/xml" );
		byte[] body = Files.readAllBytes ( file );
		exchange.sendResponseHeaders ( 200 , body.length );
		try ( OutputStream out = exchange.getResponseBody ( ) )
		{
			out.write ( body );
		}
	}
}
