package network

/** The app's server client, under the name the perevodilka screen sends its answer through. */
typealias HttpClient = app.api.ApiClient
